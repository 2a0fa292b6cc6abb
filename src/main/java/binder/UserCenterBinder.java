/*
 * Gives a bound client account-centre operations: looking up the migration code, binding and
 * unbinding a third-party account, refreshing the profile and changing the password. Each runs as
 * a Runnable on service.runAsync and sends its outcome as a broadcast. All of them read the
 * signed-in user's uid from the shared AccountManager token. getCdkey and getUserInfo check that
 * token on the caller's thread before queuing, while the others check it inside the task. Failures
 * go out either through sendResultDataBroadcast with false and a JSON payload, or through
 * broadcastError, which sends only a message string; a successful bind or profile refresh also
 * updates AccountManager.
 */
package binder;

import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.lannorio.android.sdk.bean.QGUserData;
import com.lannorio.android.sdk.model.AuthToken;
import com.lannorio.android.sdk.service.QuickGameSdkService;
import com.lannorio.android.sdk.utils.log.QGLog;

import java.util.HashMap;

import auth.login.FacebookLoginHelper;
import auth.login.GoogleLoginManager;
import auth.login.LogoutListener;

import app.res.StringIds;

import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;

import util.CryptoUtil;

import account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBinder extends Binder {
    /**
     * Service used by every operation to build requests, run tasks, look up strings and send
     * broadcasts.
     */
    private QuickGameSdkService service;

    public UserCenterBinder(QuickGameSdkService service) {
        this.service = service;
    }

    // Falls back to the generic connection error when the response carries no message.
    private void broadcastError(String action, JSONObject data) {
        // For example, data {"error":{"message":"Bad code"}} gives the text "Bad code". Null data,
        // a missing error key, an error that is not an object or has no message, and an empty
        // message all give the qg_err_connect_service string.
        String errorMessage = null;

        if (data != null && data.has("error")) {
            try {
                errorMessage = data.getJSONObject("error").getString("message");
            } catch (JSONException jsonException) {
                errorMessage = service.getString(StringIds.qg_err_connect_service);
            }
        }

        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = service.getString(StringIds.qg_err_connect_service);
        }

        // Sends only the action and the text, unlike the result broadcasts, which carry a success
        // flag and a JSON payload.
        service.sendErrorBroadcast(action, errorMessage);
    }

    /**
     * Fetches the migration code via viewMigrationCode. With no token or no user data, it reports
     * GET_CDKEY_FAIL at once on the caller's thread and makes no request.
     */
    public void getCdkey() {
        AuthToken authToken = AccountManager.getInstance().getAuthToken();
        if (authToken == null || authToken.getUserData() == null) {
            broadcastError("com.game.android.sdk.GET_CDKEY_FAIL", null);
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // The token is read again when the task runs. If it was cleared in the
                    // meantime, the null dereference is caught and reported as GET_CDKEY_FAIL.
                    params.put("uid", AccountManager.getInstance().getAuthToken().getUserData().getUid());
                    JSONObject cdkeyResult = ApiRequests.viewMigrationCode(RequestBuilder.build(service, params));
                    Log.d("QGUserCenterBinder", "cdkeyResult=" + cdkeyResult.toString());
                    boolean result = cdkeyResult.getBoolean("result");
                    if (result) {
                        // Success and failure use separate actions, GET_CDKEY_SUCCESS and
                        // GET_CDKEY_FAIL, each carrying the data or error object as text. Here
                        // data must be an object, not an array.
                        service.sendResultDataBroadcast("com.game.android.sdk.GET_CDKEY_SUCCESS", result, cdkeyResult.getJSONObject("data").toString());
                    } else {
                        service.sendResultDataBroadcast("com.game.android.sdk.GET_CDKEY_FAIL", result, cdkeyResult.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Passing null makes the broadcast carry the generic connection-error text.
                    broadcastError("com.game.android.sdk.GET_CDKEY_FAIL", null);
                }
            }
        };
        service.runAsync(runnable);
    }

    /**
     * Unlinks the third-party identity given by userOpenId and openType from the current uid and
     * answers with THIRD_LOGIN_UNBIND. The token check happens inside the task, so even a missing
     * login is reported asynchronously.
     */
    public void unbindThirdLogin(final String userOpenId, final String openType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("QGUserCenterBinder", "unBindThirdLogin");
                // A missing token and missing user data each send the same {"id":0,"message":""}
                // failure payload that the exception path uses.
                if (AccountManager.getInstance().getAuthToken() == null) {
                    JSONObject messageObj = new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_UNBIND", false, messageObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (AccountManager.getInstance().getAuthToken().getUserData() == null) {
                    JSONObject messageObj = new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_UNBIND", false, messageObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The user data is captured once, so the uid sent below comes from the object that
                // passed the null checks.
                QGUserData userData = AccountManager.getInstance().getAuthToken().getUserData();
                try {
                    String uid = userData.getUid();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("userOpenId", userOpenId);
                    params.put("openType", openType);
                    JSONObject response = ApiRequests.unbindOtherInfo(RequestBuilder.build(service, params));
                    boolean result = response.getBoolean("result");
                    if (result) {
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_UNBIND", result, response.getJSONObject("data").toString());
                    } else {
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_UNBIND", result, response.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    JSONObject messageObj = new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_UNBIND", false, messageObj.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        service.runAsync(runnable);
    }

    /**
     * Links a third-party account to the current uid via bindOtherSdk, sending the open id, the
     * account name, the type and both tokens. Results go out as THIRD_LOGIN_BIND.
     */
    public void bindThirdLogin(final String userOpenId, final String otherAccountName, final String openType,
                               final String accessToken, final String appToken) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (AccountManager.getInstance().getAuthToken() == null) {
                    JSONObject messageObj = new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_BIND", false, messageObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The token is captured once, so the uid below comes from the same token that
                // passed the checks.
                AuthToken auth = AccountManager.getInstance().getAuthToken();
                if (auth.getUserData() == null) {
                    JSONObject messageObj = new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_BIND", false, messageObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", auth.getUserData().getUid());
                    params.put("userOpenId", userOpenId);
                    params.put("otherAccountName", otherAccountName);
                    params.put("openType", openType);
                    params.put("access_token", accessToken);
                    params.put("appToken", appToken);
                    // Only openType "17" adds oauthType=Oauth2; every other type sends the map
                    // without it.
                    if ("17".equals(openType)) {
                        params.put("oauthType", "Oauth2");
                    }
                    JSONObject returnData = ApiRequests.bindOtherSdk(RequestBuilder.build(service, params));
                    boolean isSuccess = returnData.getBoolean("result");
                    // The error field is logged even on success; opt then returns null, and
                    // String.valueOf prints "null".
                    Log.d("QGUserCenterBinder", String.valueOf(returnData.opt("error")));
                    if (isSuccess) {
                        // The data string is parsed into a new AuthToken and stored before the
                        // broadcast, so listeners that read AccountManager see the bound account.
                        // If parsing throws, nothing is stored and the catch sends the generic
                        // failure.
                        AuthToken authToken = AuthToken.parse(returnData.getString("data"));
                        AccountManager.getInstance().setAuthToken(authToken);
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_BIND", isSuccess, returnData.getJSONObject("data").toString());
                    } else {
                        // The error broadcast goes out before any sign-out starts.
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_BIND", isSuccess, returnData.getJSONObject("error").toString());
                        // A failed bind signs the user out of the third-party account again.
                        if ("8".equals(openType)) {
                            Log.d("QGUserCenterBinder", "绑定Google失败");
                            // openType "8" creates a new GoogleLoginManager and "6" creates a
                            // FacebookLoginHelper; any other type only broadcasts. Each
                            // LogoutListener just logs when the logout completes.
                            GoogleLoginManager googleLoginManager = new GoogleLoginManager();
                            googleLoginManager.setCallback(new LogoutListener() {
                                @Override
                                public void onLogout() {
                                    Log.e("QGUserCenterBinder", "google logout");
                                }
                            });
                            googleLoginManager.logout();
                        }
                        if ("6".equals(openType)) {
                            Log.d("QGUserCenterBinder", "绑定facebook失败");
                            FacebookLoginHelper facebookLoginHelper = new FacebookLoginHelper();
                            facebookLoginHelper.setCallback(new LogoutListener() {
                                @Override
                                public void onLogout() {
                                    Log.e("QGUserCenterBinder", "facebook logout");
                                }
                            });
                            facebookLoginHelper.logout();
                        }
                    }
                } catch (Exception e) {
                    // Request, parsing or token-storage exceptions all send the fixed
                    // {"id":0,"message":""} failure payload.
                    JSONObject messageObj = new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.THIRD_LOGIN_BIND", false, messageObj.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        service.runAsync(runnable);
    }

    /**
     * Refreshes the stored profile via getUserInfo. Success broadcasts GET_USERINFO with true and
     * a null payload, so listeners must read the updated data from AccountManager.
     */
    public void getUserInfo() {
        AuthToken authToken = AccountManager.getInstance().getAuthToken();
        if (authToken == null || authToken.getUserData() == null) {
            broadcastError("com.game.android.sdk.GET_USERINFO_ERROR", null);
            return;
        }

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", AccountManager.getInstance().getAuthToken().getUserData().getUid());
                    JSONObject userInfoResult = ApiRequests.getUserInfo(RequestBuilder.build(service, params));
                    Log.d("QGUserCenterBinder", "userInfoResult======" + userInfoResult.toString());
                    boolean result = userInfoResult.getBoolean("result");
                    if (result) {
                        JSONObject jsonObject = userInfoResult.getJSONObject("data");
                        // updateUserInfo reports whether it could apply the data. A false result
                        // is reported as GET_USERINFO_ERROR with the generic message, even though
                        // the server answered with success.
                        boolean parseSuccess = AccountManager.getInstance().updateUserInfo(jsonObject);
                        if (parseSuccess) {
                            service.sendResultDataBroadcast("com.game.android.sdk.GET_USERINFO", true, null);
                        } else {
                            QGLog.e("QGUserCenterBinder", "Parse User Info Error");
                            notifyError(UserCenterBinder.this, "com.game.android.sdk.GET_USERINFO_ERROR", null);
                        }
                    } else {
                        // The whole reply is passed on so that broadcastError can pull
                        // error.message out of it.
                        notifyError(UserCenterBinder.this, "com.game.android.sdk.GET_USERINFO_ERROR", userInfoResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(UserCenterBinder.this, "com.game.android.sdk.GET_USERINFO_ERROR", null);
                }
            }
        };
        service.runAsync(runnable);
    }

    /**
     * Static relay that the anonymous Runnables call with UserCenterBinder.this; it only forwards
     * to broadcastError.
     */
    private static void notifyError(UserCenterBinder binder, String key, JSONObject data) {
        binder.broadcastError(key, data);
    }

    /**
     * Changes the password via changePassword, sending both values through
     * CryptoUtil.encodePassword rather than as typed. Success and every failure share the action
     * MODIYF_PASSWORD: success goes through sendResultDataBroadcast with true, and failures go
     * through broadcastError.
     */
    public void modifyPassword(final String oldPass, final String newPass) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (AccountManager.getInstance().getAuthToken() == null) {
                    notifyError(UserCenterBinder.this, "com.game.android.sdk.MODIYF_PASSWORD", null);
                    return;
                }
                QGUserData userData = AccountManager.getInstance().getAuthToken().getUserData();
                if (userData == null) {
                    notifyError(UserCenterBinder.this, "com.game.android.sdk.MODIYF_PASSWORD", null);
                    return;
                }
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", userData.getUid());
                    params.put("oldPassword", CryptoUtil.encodePassword(oldPass));
                    params.put("newPassword", CryptoUtil.encodePassword(newPass));

                    JSONObject response = ApiRequests.changePassword(RequestBuilder.build(service, params));
                    if (response.getBoolean("result")) {
                        // The success payload is the new authToken string, or "" when data or
                        // data.authToken is absent. This method only hands the token to listeners
                        // and does not store it in AccountManager.
                        String authToken = "";
                        if (response.has("data")) {
                            if (response.getJSONObject("data").has("authToken")) {
                                authToken = response.getJSONObject("data").getString("authToken");
                            }
                        }
                        service.sendResultDataBroadcast("com.game.android.sdk.MODIYF_PASSWORD", true, authToken);
                    } else {
                        notifyError(UserCenterBinder.this, "com.game.android.sdk.MODIYF_PASSWORD", response);
                    }
                } catch (Exception e) {
                    // Any exception, including one from encodePassword, produces the generic
                    // connection-error message.
                    notifyError(UserCenterBinder.this, "com.game.android.sdk.MODIYF_PASSWORD", null);
                }
            }
        };
        service.runAsync(runnable);
    }
}
