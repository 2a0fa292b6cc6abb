/*
 * Wraps each account operation (guest, key, automatic, account and third-party login,
 * registration, email codes, password reset, user agreement) in a Runnable queued through
 * service.runAsync. Each outcome is reported to the caller only as a broadcast on the action
 * string named in the code, never as a return value. Login-style paths parse an AuthToken from the
 * response's "data" string, store it in the AccountManager singleton, call service.onLoginResult
 * with a numeric code, then broadcast success. Failures go through sendResultMessage, which picks
 * the server's error.message or a localized connect-error string. The *Result and *Callback
 * variants instead forward the raw data or error JSON through sendResultDataBroadcast.
 */
package binder;

import android.os.Binder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lannorio.android.sdk.AppSdk;
import com.lannorio.android.sdk.bean.QGUserData;
import com.lannorio.android.sdk.model.AuthToken;
import com.lannorio.android.sdk.model.SdkInfo;
import com.lannorio.android.sdk.service.QuickGameSdkService;
import com.lannorio.android.sdk.utils.log.QGLog;

import app.res.StringIds;
import tracking.LoginTracker;
import account.AccountManager;
import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;
import util.CryptoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public operation returns at once. Callers must listen for the matching broadcast action,
 * because no method except getSdkInfo hands a result back directly.
 */
public class AccountBinder extends Binder {

    /**
     * Used for request building, async execution, string lookup, broadcasts and login callbacks.
     * Every method dereferences it, so it must be non-null before any call.
     */
    public QuickGameSdkService service;

    public AccountBinder(QuickGameSdkService service) {
        this.service = service;
    }

    /**
     * Guest login. On "result" true with a parseable token, it tracks the guest login, stores the
     * token, reports login code 14 and broadcasts LOGIN_RAND success. Any other outcome broadcasts
     * an error on the same action.
     */
    public void loginRand() {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();

                    // The "prereg" key is only added when preregistration is reported; otherwise
                    // it is absent, not "0".
                    if (CryptoUtil.isPreregistration(service)) {
                        params.put("prereg", "1");
                    }

                    JSONObject response = ApiRequests.loginRandom(
                            RequestBuilder.build(service, params));
                    // getBoolean throws when "result" is missing or not boolean. That lands in the
                    // catch, which reports the generic connect error.
                    boolean isSuccess = response.getBoolean("result");
                    if (isSuccess) {
                        // "data" is read as a string and parsed. A null token counts as failure,
                        // but with no server response, so the fallback error text is broadcast.
                        AuthToken newAuthToken = AuthToken.parse(response.getString("data"));
                        if (newAuthToken == null) {
                            sendResultMessage("com.game.android.sdk.LOGIN_RAND", null);
                        } else {
                            LoginTracker.trackGuestLogin();
                            // The token is stored before onLoginResult and the broadcast, so both
                            // run with the new token already current in AccountManager.
                            AccountManager.getInstance().setAuthToken(newAuthToken);

                            // 通知游戏
                            service.onLoginResult(14);
                            service.sendResultBroadcast("com.game.android.sdk.LOGIN_RAND", true);
                        }
                    } else {
                        // The full response is passed so sendResultMessage can surface the
                        // server's error.message.
                        sendResultMessage("com.game.android.sdk.LOGIN_RAND", response);
                    }
                } catch (Exception e) {

                    sendResultMessage("com.game.android.sdk.LOGIN_RAND", null);
                }
            }

        };

        service.runAsync(run);
    }

    /**
     * Automatic login with a saved token. The Message is an out-parameter: when fetchAccountInfo
     * returns null, message.obj, if set, is cast to JSONObject and its error text is broadcast on
     * AUTO_LOGIN.
     */
    public void autoLogin(final String token) {
        Runnable run = new Runnable() {
            @Override
            public void run() {

                // With a null token the runnable does nothing, and no broadcast is sent.
                if(token!=null){
                    Message message = new Message();
                    AuthToken newAuthToken = service.fetchAccountInfo(token, message);
                    if (newAuthToken == null) {
                        try{
                            if(message.obj!=null){
                                // A non-JSONObject obj throws ClassCastException here. The catch
                                // only logs it, so no AUTO_LOGIN broadcast follows.
                                JSONObject resp = (JSONObject) message.obj;
                                sendResultMessage("com.game.android.sdk.AUTO_LOGIN", resp);
                            }else{
                                sendResultMessage("com.game.android.sdk.AUTO_LOGIN", null);
                            }
                        }catch(Exception e){
                            QGLog.LogException(e);
                        }

                    } else {

                        AccountManager.getInstance().setAuthToken(newAuthToken);
                        // Code 11 is shared with autoLoginWithoutView.
                        service.onLoginResult(11);
                        service.sendResultBroadcast("com.game.android.sdk.AUTO_LOGIN", true);
                    }
                }
            }
        };
        service.runAsync(run);
    }

    /**
     * Requests an email code and always answers with a hand-built JSON object on EMAIL_VERIFY via
     * sendDataBroadcast. That object carries "result", "sms_type" and "email", plus either
     * "valid_time" or an error text.
     */
    public void sendEmailCode(final String email, final String sendType) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", email);
                    params.put("sendType", sendType);

                    JSONObject response = ApiRequests.sendEmailCode(RequestBuilder.build(service, params));
                    boolean isSuccess = response.getBoolean("result");
                    JSONObject jsonresult = new JSONObject();
                    if (isSuccess) {
                        // getString returns the string form of an object-valued "data", so this
                        // only checks it is non-empty. A missing key throws into the outer catch.
                        // A string that is not a JSON object makes getJSONObject throw.
                        if (!TextUtils.isEmpty(response.getString("data"))) {
                            JSONObject data = response.getJSONObject("data");
                            if (!TextUtils.isEmpty(data.getString("expires_in"))) {
                                jsonresult.put("result", true);
                                jsonresult.put("sms_type", Integer.valueOf(sendType));
                                jsonresult.put("valid_time", data.getString("expires_in"));
                                jsonresult.put("email", email);
                                service.sendDataBroadcast("com.game.android.sdk.EMAIL_VERIFY", jsonresult.toString());
                            } else {
                                jsonresult.put("result", false);
                                jsonresult.put("error", "server error, no return a valid time");
                                jsonresult.put("sms_type", Integer.valueOf(sendType));
                                jsonresult.put("email", email);
                                service.sendDataBroadcast("com.game.android.sdk.EMAIL_VERIFY", jsonresult.toString());
                            }
                        } else {
                            jsonresult.put("result", false);
                            jsonresult.put("error", service.getString(StringIds.qg_err_connect_service));
                            jsonresult.put("sms_type", Integer.valueOf(sendType));
                            jsonresult.put("email", email);
                            service.sendDataBroadcast("com.game.android.sdk.EMAIL_VERIFY", jsonresult.toString());
                        }
                    } else {
                        jsonresult.put("result", false);
                        try{
                            // On failure the server message goes under "message". When error or
                            // error.message is missing, the fallback text goes under "error"
                            // instead, so receivers must check both keys.
                            JSONObject jsonObject = response.getJSONObject("error");
                            String message = jsonObject.getString("message");
                            jsonresult.put("message",message);
                        }catch (Exception e){
                            jsonresult.put("error", service.getString(StringIds.qg_err_connect_service));
                        }
                        jsonresult.put("sms_type", Integer.valueOf(sendType));
                        jsonresult.put("email", email);
                        service.sendDataBroadcast("com.game.android.sdk.EMAIL_VERIFY", jsonresult.toString());
                    }
                } catch (Exception e) {
                    try {
                        JSONObject jsonresult = new JSONObject();
                        jsonresult.put("result", false);
                        jsonresult.put("error", service.getString(StringIds.qg_err_connect_service));
                        jsonresult.put("sms_type", Integer.valueOf(sendType));
                        jsonresult.put("email", email);
                        service.sendDataBroadcast("com.game.android.sdk.EMAIL_VERIFY", jsonresult.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }

        };

        service.runAsync(run);
    }

    /**
     * Turns the current guest account into an email account. The precondition runs on the caller's
     * thread before queuing: a stored token with non-empty token string and uid is required.
     * Without it, GUEST_REGIST_EMAIL fails at once with the fallback text.
     */
    public void guestRegisterByEmail(final String email, final String code, final String password) {
        AuthToken token = AccountManager.getInstance().getAuthToken();
        if (token == null || TextUtils.isEmpty(token.getToken())
                || token.getUserData() == null
                || TextUtils.isEmpty(token.getUserData().getUid())) {
            sendResultMessage("com.game.android.sdk.GUEST_REGIST_EMAIL", null);
            return;
        }

        Runnable run = new Runnable() {

            @Override
            public void run() {

                try {
                    // The token is read again inside the runnable. If it was cleared after the
                    // check, the NullPointerException is caught and reported as the generic error.
                    QGUserData userData = AccountManager.getInstance().getAuthToken().getUserData();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", userData.getUid());
                    params.put("email", email);
                    params.put("code", code);
                    // Passwords always pass through CryptoUtil.encodePassword before sending, as
                    // in account login, registration and reset.
                    params.put("password", CryptoUtil.encodePassword(password));

                    JSONObject response = ApiRequests.guestRegisterEmail(RequestBuilder.build(service, params));
                    boolean isSuccess = response.getBoolean("result");
                    if (isSuccess) {
                        AuthToken newAuthToken = AuthToken.parse(response.getString("data"));
                        if (newAuthToken == null) {
                            sendResultMessage("com.game.android.sdk.GUEST_REGIST_EMAIL", null);
                        } else {
                            AccountManager.getInstance().setAuthToken(newAuthToken);

                            // 通知游戏
                            service.onLoginResult(12);
                            service.sendResultBroadcast("com.game.android.sdk.GUEST_REGIST_EMAIL", true);
                        }
                    } else {
                        sendResultMessage("com.game.android.sdk.GUEST_REGIST_EMAIL", response);
                    }
                } catch (Exception e) {

                    sendResultMessage("com.game.android.sdk.GUEST_REGIST_EMAIL", null);
                }
            }

        };
        service.runAsync(run);
    }

    /**
     * Third-party login. openType "17" adds oauthType=Oauth2. The stored token is cleared before
     * the request, so any failure leaves no session at all. Success tracks the login with its
     * openType, stores the token, reports code 13 and broadcasts LOGIN.
     */
    public void thirdPartyLogin(final String openType, final String userOpenId, final String accessToken, final String appToken) {
        Runnable run = new Runnable() {

            @Override
            public void run() {

                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("openType", openType);
                    params.put("userOpenId", userOpenId);
                    params.put("access_token", accessToken);
                    params.put("appToken", appToken);
                    if (CryptoUtil.isPreregistration(service)) {
                        params.put("prereg", "1");
                    }

                    if ("17".equals(openType)) {
                        params.put("oauthType", "Oauth2");
                    }

                    // Cleared before the network call, not on success. Any code reading the token
                    // meanwhile sees null.
                    AccountManager.getInstance().setAuthToken(null);
                    Log.d("logindebug", "openType:" + openType);
                    Log.d("logindebug", "userOpenId:" + userOpenId);


                    JSONObject response = ApiRequests.thirdPartyLogin(RequestBuilder.build(service, params));
                    boolean isSuccess = response.getBoolean("result");
                    Log.d("onThirdLoginSuccess", "isSuccess:" + isSuccess);
                    // opt returns null when "error" is absent, which String.valueOf logs as
                    // "null".
                    Log.d("onThirdLoginSuccess", String.valueOf(response.opt("error")));

                    if (isSuccess) {
                        AuthToken newAuthToken = AuthToken.parse(response.getString("data"));
                        if (newAuthToken == null) {
                            Log.d("onThirdLoginSuccess", "newAuthToken == null");
                            sendResultMessage("com.game.android.sdk.LOGIN", null);
                        } else {
                            LoginTracker.trackThirdPartyLogin(openType);
                            AccountManager.getInstance().setAuthToken(newAuthToken);
                            Log.d("onThirdLoginSuccess", "ThirdLogin success....");
                            // 通知游戏
                            service.onLoginResult(13);
                            service.sendResultBroadcast("com.game.android.sdk.LOGIN", true);
                        }
                    } else {
                        // Both failure paths share the LOGIN action with accountLogin, so
                        // receivers cannot tell which login type failed from the action alone.
                        sendResultMessage("com.game.android.sdk.LOGIN", response);
                    }
                } catch (Exception e) {
                    Log.d("test", e.toString());
                    sendResultMessage("com.game.android.sdk.LOGIN", null);
                }
            }

        };
        service.runAsync(run);
    }

    /**
     * Broadcasts an error on the given action with one message string. For
     * {"error":{"message":"Wrong code"}} it sends "Wrong code". When "error" is not an object or
     * lacks "message", the JSONException falls back to the connect-error string. A null response
     * or one without "error" also ends in the fallback.
     */
    public final void sendResultMessage(String action, JSONObject resp) {
        String msg = null;
        if (resp != null && resp.has("error")) {
            try {
                msg = resp.getJSONObject("error").getString("message");
            } catch (JSONException e) {
                msg = service.getString(StringIds.qg_err_connect_service);
            }
        }
        // Catches null (no response, or no "error" key) and an empty server message, so the
        // broadcast text is never empty.
        if (TextUtils.isEmpty(msg)) {
            msg = service.getString(StringIds.qg_err_connect_service);
        }
        service.sendErrorBroadcast(action, msg);
    }

    /**
     * The only synchronous query here; it returns whatever the service reports.
     */
    public SdkInfo getSdkInfo() {
        return service.getUserInfo();
    }

    /**
     * Same flow as autoLogin, including login code 11, but every broadcast uses the
     * AUTO_LOGIN_WITHOUT_VIEW action.
     */
    public void autoLoginWithoutView(final String token) {
        Runnable run = new Runnable() {
            @Override
            public void run() {

                if(token!=null){
                    Message message = new Message();
                    AuthToken newAuthToken = service.fetchAccountInfo(token, message);
                    if (newAuthToken == null) {
                        try{
                            if(message.obj!=null){
                                JSONObject resp = (JSONObject) message.obj;
                                sendResultMessage("com.game.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", resp);
                            }else{
                                sendResultMessage("com.game.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", null);
                            }
                        }catch(Exception e){
                            QGLog.LogException(e);
                        }

                    } else {

                        AccountManager.getInstance().setAuthToken(newAuthToken);
                        service.onLoginResult(11);
                        service.sendResultBroadcast("com.game.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", true);
                    }
                }
            }
        };
        service.runAsync(run);
    }

    /**
     * Sends the same request as sendEmailCode, but forwards the raw "data" or "error" object as a
     * string along with the result flag. Any exception, including a success whose "data" is not an
     * object, sends the placeholder {"id":0,"message":""} with false.
     */
    public void sendEmailCodeResult(final String email, final String sendType) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", email);
                    params.put("sendType", sendType);

                    JSONObject response = ApiRequests.sendEmailCode(RequestBuilder.build(service, params));
                    boolean isSuccess = response.getBoolean("result");

                    if (isSuccess) {
                        service.sendResultDataBroadcast("com.game.android.sdk.EMAIL_VERIFY",
                                isSuccess,
                                response.getJSONObject("data").toString());
                    } else {
                        service.sendResultDataBroadcast("com.game.android.sdk.EMAIL_VERIFY",
                                isSuccess,
                                response.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    JSONObject jsonresult = new JSONObject();
                    try {
                        jsonresult.put("id", 0);
                        jsonresult.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.EMAIL_VERIFY", false, jsonresult.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }

        };

        service.runAsync(run);
    }

    /**
     * Same request and precondition as guestRegisterByEmail. This variant never stores a token or
     * calls onLoginResult; it only forwards the raw data or error JSON. Precondition and exception
     * failures send the placeholder {"id":0,"message":""}.
     */
    public void guestRegisterByEmailCallback(final String email, final String code, final String password) {

        AuthToken token = AccountManager.getInstance().getAuthToken();
        // Checked on the caller's thread, before anything is queued.
        if (token == null || TextUtils.isEmpty(token.getToken())
                || token.getUserData() == null
                || TextUtils.isEmpty(token.getUserData().getUid())) {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("id", 0);
                jsonresult.put("message", "");
                service.sendResultDataBroadcast("com.game.android.sdk.GUEST_REGIST_EMAIL", false, jsonresult.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return;
        }

        Runnable run = new Runnable() {

            @Override
            public void run() {

                try {
                    QGUserData userData = AccountManager.getInstance().getAuthToken().getUserData();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", userData.getUid());
                    params.put("email", email);
                    params.put("code", code);
                    params.put("password", CryptoUtil.encodePassword(password));

                    JSONObject response = ApiRequests.guestRegisterEmail(RequestBuilder.build(service, params));
                    boolean isSuccess = response.getBoolean("result");

                    if (isSuccess) {
                        service.sendResultDataBroadcast("com.game.android.sdk.GUEST_REGIST_EMAIL",
                                isSuccess,
                                response.getJSONObject("data").toString());
                    } else {
                        service.sendResultDataBroadcast("com.game.android.sdk.GUEST_REGIST_EMAIL",
                                isSuccess,
                                response.getJSONObject("error").toString());
                    }
                } catch (Exception e) {

                    JSONObject jsonresult = new JSONObject();
                    try {
                        jsonresult.put("id", 0);
                        jsonresult.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.GUEST_REGIST_EMAIL", false, jsonresult.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    e.printStackTrace();
                }
            }

        };
        service.runAsync(run);
    }

    /**
     * Reports the agreement text held in the static AppSdk.userAgreement. When it is null, the
     * USER_AGREEMENT action gets the fallback error text.
     */
    public void getCachedUserAgreement() {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    if (AppSdk.userAgreement != null) {
                        service.sendDataBroadcast("com.game.android.sdk.USER_AGREEMENT", AppSdk.userAgreement);
                    } else {
                        sendResultMessage("com.game.android.sdk.USER_AGREEMENT", null);
                    }
                } catch (Exception e) {

                    sendResultMessage("com.game.android.sdk.USER_AGREEMENT", null);
                }
            }
        };
        service.runAsync(run);
    }

    /**
     * Asks the server, with no extra params, whether visitor registration applies. On success the
     * caller's cdkey is added to the returned data object, so the receiver gets the key back
     * beside the server fields. On failure the server message is broadcast.
     */
    public void checkRegVisitor(final String cdkey) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {

                    JSONObject response = ApiRequests.checkRegVisitor(RequestBuilder.build(service, null));
                    Log.d("QGAccountBinder", "checkVistor===" + response.toString());
                    boolean isSuccess = response.getBoolean("result");
                    if (isSuccess) {
                        JSONObject data = response.getJSONObject("data");
                        // put overwrites any "cdkey" the server itself returned.
                        data.put("cdkey", cdkey);
                        Log.d("QGAccountBinder", "final data===" + data.toString());
                        service.sendResultDataBroadcast("com.game.android.sdk.CHECK_REG_VISITOR", true, data.toString());
                    } else {
                        sendResultMessage("com.game.android.sdk.CHECK_REG_VISITOR", response);
                    }
                } catch (Exception e) {
                    sendResultMessage("com.game.android.sdk.CHECK_REG_VISITOR", null);
                }
            }

        };
        service.runAsync(run);
    }

    /**
     * Username/password login. The token is cleared first, outside the try, so a failed login
     * leaves no session. Success tracks an account login, stores the token, reports code 13 and
     * broadcasts LOGIN.
     */
    public void accountLogin(final String username, final String password) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                // Runs inside the runnable, so the old token stays readable until the queued task
                // starts.
                AccountManager.getInstance().setAuthToken(null);
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("password", CryptoUtil.encodePassword(password));
                    if (CryptoUtil.isPreregistration(service)) {
                        params.put("prereg", "1");
                    }

                    JSONObject response =
                            ApiRequests.accountLogin(RequestBuilder.build(service, params));
                    boolean isSuccess = response.getBoolean("result");
                    if (isSuccess) {
                        AuthToken newAuthToken = AuthToken.parse(response.getString("data"));
                        if (newAuthToken == null) {
                            sendResultMessage("com.game.android.sdk.LOGIN", null);
                        } else {
                            LoginTracker.trackAccountLogin();
                            AccountManager.getInstance().setAuthToken(newAuthToken);
                            // 通知游戏
                            service.onLoginResult(13);
                            service.sendResultBroadcast("com.game.android.sdk.LOGIN", true);
                        }
                    } else {
                        sendResultMessage("com.game.android.sdk.LOGIN", response);
                    }
                } catch (Exception e) {
                    Log.d("QGAccountBinder", String.valueOf(e.getMessage()));
                    sendResultMessage("com.game.android.sdk.LOGIN", null);
                }
            }

        };
        service.runAsync(run);
    }

    /**
     * Registers and logs in at once. vcode is only sent when non-null. Unlike accountLogin, the
     * current token is not cleared first, so a failed registration keeps the previous session.
     */
    public void accountRegister(final String username, final String password, final String vcode) {
        Runnable run = new Runnable() {

            @Override
            public void run() {

                try {
                    Map<String, String> params = new HashMap<String, String>();
                    if (vcode != null) {
                        params.put("vcode", vcode);
                    }
                    params.put("username", username);
                    params.put("password", CryptoUtil.encodePassword(password));
                    if (CryptoUtil.isPreregistration(service)) {
                        params.put("prereg", "1");
                    }

                    JSONObject response =
                            ApiRequests.accountRegister(RequestBuilder.build(service, params));
                    boolean isSuccess = response.getBoolean("result");
                    if (isSuccess) {
                        AuthToken newAuthToken = AuthToken.parse(response.getString("data"));
                        if (newAuthToken == null) {
                            sendResultMessage("com.game.android.sdk.ACCOUNT_REGIST", null);

                        } else {
                            // Registration is tracked with the same call as account login.
                            LoginTracker.trackAccountLogin();
                            AccountManager.getInstance().setAuthToken(newAuthToken);
                            // 通知游戏
                            service.onLoginResult(13);
                            service.sendResultBroadcast("com.game.android.sdk.ACCOUNT_REGIST", true);
                        }
                    } else {
                        sendResultMessage("com.game.android.sdk.ACCOUNT_REGIST", response);
                    }
                } catch (Exception e) {

                    sendResultMessage("com.game.android.sdk.ACCOUNT_REGIST", null);
                }
            }

        };
        service.runAsync(run);


    }

    /**
     * Fetches the agreement from the server and broadcasts data.agreement on USER_AGREEMENT. The
     * text is only broadcast and not written to AppSdk.userAgreement, so getCachedUserAgreement
     * does not see it.
     */
    public void fetchUserAgreement() {
        Runnable run = new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject response = ApiRequests.fetchUserAgreement(RequestBuilder.build(service, null));
                    boolean isSuccess = response.getBoolean("result");
                    if (isSuccess) {
                        JSONObject data = response.getJSONObject("data");
                        // getString throws when "agreement" is missing. That is reported as the
                        // generic error, not as the server message.
                        String agreement = data.getString("agreement");
                        service.sendDataBroadcast("com.game.android.sdk.USER_AGREEMENT", agreement);
                    } else {
                        sendResultMessage("com.game.android.sdk.USER_AGREEMENT", response);
                    }
                } catch (Exception e) {

                    sendResultMessage("com.game.android.sdk.USER_AGREEMENT", null);
                }
            }

        };
        service.runAsync(run);
    }

    /**
     * Logs in with a key. Success and failure are reported on LOGIN_RAND with code 14, as guest
     * login is. Unlike loginRand, it sends no prereg flag and makes no tracking call.
     */
    public void loginByKey(final String cdkey) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cdkey", cdkey);
                    JSONObject response =
                            ApiRequests.loginByKey(RequestBuilder.build(service, params));
                    // optBoolean logs false for a missing "result", while the next line's
                    // getBoolean throws and reports the generic error.
                    Log.d("QGAccountBinder", "loginBykey=" + response.optBoolean("result"));
                    boolean isSuccess = response.getBoolean("result");
                    if (isSuccess) {
                        AuthToken newAuthToken = AuthToken.parse(response.getString("data"));
                        if (newAuthToken == null) {
                            sendResultMessage("com.game.android.sdk.LOGIN_RAND", null);
                        } else {

                            AccountManager.getInstance().setAuthToken(newAuthToken);

                            // 通知游戏
                            service.onLoginResult(14);
                            service.sendResultBroadcast("com.game.android.sdk.LOGIN_RAND", true);
                        }
                    } else {
                        sendResultMessage("com.game.android.sdk.LOGIN_RAND", response);
                    }
                } catch (Exception e) {

                    sendResultMessage("com.game.android.sdk.LOGIN_RAND", null);
                }
            }

        };
        service.runAsync(run);
    }

    /**
     * Resets the password with an emailed code. A successful reset returns a token that is stored,
     * reported with code 12 and broadcast on RESET_PASSWORD, which leaves the user logged in.
     */
    public void resetPassword(final String email, final String code, final String newPassword) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", email);
                    params.put("code", code);
                    params.put("newPassword", CryptoUtil.encodePassword(newPassword));

                    JSONObject response =
                            ApiRequests.resetPassword(RequestBuilder.build(service, params));
                    boolean isSuccess = response.getBoolean("result");
                    if (isSuccess) {
                        AuthToken newAuthToken = AuthToken.parse(response.getString("data"));
                        if (newAuthToken == null) {
                            sendResultMessage("com.game.android.sdk.RESET_PASSWORD", null);
                        } else {
                            AccountManager.getInstance().setAuthToken(newAuthToken);
                            // 通知游戏
                            service.onLoginResult(12);
                            service.sendResultBroadcast("com.game.android.sdk.RESET_PASSWORD", true);
                        }
                    } else {
                        sendResultMessage("com.game.android.sdk.RESET_PASSWORD", response);
                    }
                } catch (Exception e) {

                    sendResultMessage("com.game.android.sdk.RESET_PASSWORD", null);
                }
            }

        };
        service.runAsync(run);
    }
}
