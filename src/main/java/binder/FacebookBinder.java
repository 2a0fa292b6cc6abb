/*
 * Lets a bound client report five activity events to the server and get each outcome back by
 * broadcast, using an Android Binder that holds a QuickGameSdkService. Each public method wraps
 * its arguments in a Runnable, queues it with service.runAsync and returns at once, so callers
 * learn the result only from the broadcast. Inside the task, the current user's uid from
 * AccountManager joins the caller's strings in a map. RequestBuilder.build turns that map into a
 * request, and the matching ApiRequests call returns a JSON reply whose boolean result field
 * chooses the payload.
 */
package binder;

import android.os.Binder;

import com.lannorio.android.sdk.service.QuickGameSdkService;
import com.lannorio.android.sdk.utils.log.QGLog;

import java.util.HashMap;

import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;

import org.json.JSONObject;

import account.AccountManager;

public class FacebookBinder extends Binder {
    /**
     * Service shared by every call here; it builds the requests, runs the tasks away from the
     * caller's thread and sends each result broadcast. It is set once by the constructor.
     */
    private QuickGameSdkService service;

    public FacebookBinder(QuickGameSdkService service) {
        this.service = service;
    }

    /**
     * Sends the server and role strings, together with the uid, to
     * ApiRequests.initFacebookActivity and answers with the FB_ACT_INIT action.
     */
    public void fbActInit(final String serverInfo, final String roleInfo){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("serverInfo",serverInfo);
                    params.put("roleInfo",roleInfo);
                    // The uid is read when the task runs, not when the method is called. With no
                    // auth token or no user data, this chain throws and the catch below reports
                    // failure.
                    params.put("uid",AccountManager.getInstance().getAuthToken().getUserData().getUid());
                    JSONObject returnData = ApiRequests.initFacebookActivity(RequestBuilder.build(service,params));
                    // getBoolean throws if result is absent or cannot be read as a boolean, and
                    // that case also ends in the catch.
                    boolean isSuccess = returnData.getBoolean("result");
                    QGLog.d("QG.facebookshare.binder", "QGHttpHelper.fbActInit isSuccess = "+isSuccess);
                    if (isSuccess) {
                        // On success the payload is the reply's data field as JSON array text, for
                        // example [] for an empty list. A data field that is absent or is an
                        // object throws and falls to the generic failure below.
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_ACT_INIT", true, returnData.getJSONArray("data").toString());
                    } else {
                        // On failure the server's error object is passed on unchanged as text,
                        // with success false.
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_ACT_INIT", false, returnData.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    // Any exception, whether from the uid lookup, the request or parsing, is
                    // reported as the fixed payload {"id":0,"message":""} with success false, so a
                    // listener gets a failure broadcast rather than silence.
                    JSONObject messageObj= new JSONObject();
                    try {
                        messageObj.put("id",0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_ACT_INIT", false, messageObj.toString());
                    } catch (Exception e1) {
                        // Reached only if building or sending the fallback itself fails; in that
                        // case no broadcast goes out.
                        e1.printStackTrace();
                    }
                }
            }
        };
        // The method returns before the request is made, so callers must wait for the FB_ACT_INIT
        // broadcast to learn the result.
        service.runAsync(runnable);
    }

    /**
     * Follows the same flow as fbActInit, adding edgeType and the URL. The request goes to
     * reportFacebookLikeEvent and results are sent as FB_LIKE_EVENT.
     */
    public void fbLikeEvent(final String serverInfo, final String roleInfo, final String edgeType, final String fbUrl){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid",AccountManager.getInstance().getAuthToken().getUserData().getUid());
                    params.put("serverInfo",serverInfo);
                    params.put("roleInfo",roleInfo);
                    params.put("edgeType",edgeType);
                    // The map key is fburl, which is spelled differently from the parameter name
                    // fbUrl.
                    params.put("fburl",fbUrl);
                    JSONObject returnData = ApiRequests.reportFacebookLikeEvent(RequestBuilder.build(service,params));
                    boolean isSuccess = returnData.getBoolean("result");
                    QGLog.d("QG.facebookshare.binder", "QGHttpHelper.fbLikeEvent isSuccess = "+isSuccess);
                    if (isSuccess) {
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_LIKE_EVENT", true, returnData.getJSONArray("data").toString());
                    } else {
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_LIKE_EVENT",false,returnData.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    JSONObject messageObj= new JSONObject();
                    try {
                        messageObj.put("id",0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_LIKE_EVENT",false,messageObj.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        service.runAsync(runnable);
    }

    /**
     * Follows the same flow, sending fburl and shareStatus through reportFacebookShareEvent;
     * results are sent as FB_SHARE_EVENT.
     */
    public void fbShareEvent(final String serverInfo, final String roleInfo, final String fbUrl, final String shareStatus){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid",AccountManager.getInstance().getAuthToken().getUserData().getUid());
                    params.put("serverInfo",serverInfo);
                    params.put("roleInfo",roleInfo);
                    params.put("fburl",fbUrl);
                    // shareStatus is sent as the caller's string without any check. A null
                    // argument is simply stored as a null map value, which HashMap allows.
                    params.put("shareStatus",shareStatus);
                    JSONObject returnData = ApiRequests.reportFacebookShareEvent(RequestBuilder.build(service,params));
                    boolean isSuccess = returnData.getBoolean("result");
                    QGLog.d("QG.facebookshare.binder", "QGHttpHelper.fbShareEvent isSuccess = "+isSuccess);
                    if (isSuccess) {
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_SHARE_EVENT",true,returnData.getJSONArray("data").toString());
                    } else {
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_SHARE_EVENT",false,returnData.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    JSONObject messageObj= new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_SHARE_EVENT",false,messageObj.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        service.runAsync(runnable);
    }

    /**
     * Reports an invite event through reportFacebookInviteEvent and answers with FB_INVITE_EVENT.
     */
    public void fbInviteEvent(final String serverInfo, final String roleInfo, final String totalUser){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid",AccountManager.getInstance().getAuthToken().getUserData().getUid());
                    params.put("serverInfo",serverInfo);
                    params.put("roleInfo",roleInfo);
                    // totalUser travels as a string, so the caller formats the count itself, for
                    // example "3".
                    params.put("totalUser",totalUser);
                    JSONObject returnData = ApiRequests.reportFacebookInviteEvent(RequestBuilder.build(service,params));
                    boolean isSuccess = returnData.getBoolean("result");
                    QGLog.d("QG.facebookshare.binder", "QGHttpHelper.fbInviteEvent isSuccess = "+isSuccess);
                    if (isSuccess) {
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_INVITE_EVENT", true, returnData.getJSONArray("data").toString());
                    } else {
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_INVITE_EVENT",false,returnData.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    JSONObject messageObj= new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_INVITE_EVENT",false,messageObj.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        service.runAsync(runnable);
    }

    /**
     * Reports actId and claimStatus for the signed-in user through reportFacebookClaimEvent and
     * answers with FB_USER_CLAIM_EVENT.
     */
    public void fbUserClaimEvent(final String serverInfo, final String roleInfo, final String actId, final String claimStatus){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid",AccountManager.getInstance().getAuthToken().getUserData().getUid());
                    params.put("serverInfo",serverInfo);
                    params.put("roleInfo",roleInfo);
                    params.put("actId",actId);
                    params.put("claimStatus",claimStatus);
                    JSONObject returnData = ApiRequests.reportFacebookClaimEvent(RequestBuilder.build(service,params));
                    boolean isSuccess = returnData.getBoolean("result");
                    QGLog.d("QG.facebookshare.binder", "QGHttpHelper.fbUserClaimEvent isSuccess = "+isSuccess);
                    // As in the other methods, success requires data to be a JSON array; any other
                    // shape is reported through the generic failure payload.
                    if (isSuccess) {
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_USER_CLAIM_EVENT", true, returnData.getJSONArray("data").toString());
                    } else {
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_USER_CLAIM_EVENT",false,returnData.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    JSONObject messageObj= new JSONObject();
                    try {
                        messageObj.put("id", 0);
                        messageObj.put("message", "");
                        service.sendResultDataBroadcast("com.game.android.sdk.FB_USER_CLAIM_EVENT",false,messageObj.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        service.runAsync(runnable);
    }
}
