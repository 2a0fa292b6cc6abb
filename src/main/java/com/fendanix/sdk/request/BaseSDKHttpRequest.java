/*
 * Static helpers that send the SDK's HTTP requests through HttpClient, each building RequestParams
 * from manifest meta values (GameId, ChannelId) and a base URL read from properties, then parsing
 * the JSON reply. IP/region info is read from and written to the FTSDKUtils cache, under a
 * per-user key and through a key-less overload, and is pushed to SDKImplement's global callback.
 * Pop-window flags are stored through FTSDKUtils, and questionnaire state goes to a
 * GetQuestionStateListener. The ip-info, pop-window and update requests retry on the main looper
 * after a fixed delay, on failure or an empty reply, with no retry count. Exceptions in request
 * building and reply parsing are caught and printed rather than thrown to the caller.
 */
package com.fendanix.sdk.request;

import request.RequestBuilder;
import request.RequestParams;

import client.HttpClient;

import listener.ResponseHandler;
import net.rentarex.ResponseCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fendanix.sdk.implement.SDKImplement;
import com.fendanix.sdk.listener.GetQuestionStateListener;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.MD5;
import com.fendanix.sdk.utils.SDKConstant;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Stateless: every member is static and reads its configuration through FTSDKUtils on each call.
 */
public class BaseSDKHttpRequest {
    /**
     * Reads the cached IP info first and only goes to the network on a cache miss. Cache keys are
     * userId + "ipinfo", or "ipinfo" when the user is empty or the string "null". A true
     * suppressCallback suppresses the code-14 callback on every path.
     */
    public static void  getIpInfoFromServer(final Context context, String userId, final boolean suppressCallback){
        try {
            String ipInfo = "";
            // The literal "null" is treated the same as no user here, in the request body and in
            // the cache below.
            if (TextUtils.isEmpty(userId) || userId.equalsIgnoreCase("null")){
                // Anonymous path: a non-empty cached string is passed to the callback as stored,
                // unparsed, and no request is made. An empty cache falls through to the network.
                ipInfo = FTSDKUtils.getIPInfo(context, "ipinfo");
                if (!TextUtils.isEmpty(ipInfo)) {
                    if (!suppressCallback && SDKImplement.getInstance().mGlobalCallback != null){
                        SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_REGION,SDKConstant.RESULT_SUCCESS,ipInfo);
                    }
                    return;
                }
            }else {
                // Per-user path: on a hit, the cached JSON is parsed so that missing fields can be
                // filled before it is reported.
                ipInfo = FTSDKUtils.getIPInfo(context, userId + "ipinfo");
                if (!TextUtils.isEmpty(ipInfo)){
                    // Use the cached info of this user, filling in defaults for missing fields
                    JSONObject jsonObject = null;
                    String exclusiveServer = "";
                    String userType = "";
                    try {
                        jsonObject = new JSONObject(ipInfo);
                        exclusiveServer = jsonObject.optString("exclusiveServer");
                        userType = jsonObject.optString("userType");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing field defaults to "0" and is written back under the per-user key,
                    // so later reads find both fields.
                    if (TextUtils.isEmpty(exclusiveServer) || TextUtils.isEmpty(userType)) {
                        jsonObject.put("exclusiveServer", TextUtils.isEmpty(exclusiveServer) ? "0" : exclusiveServer);
                        jsonObject.put("userType", TextUtils.isEmpty(userType) ? "0" : userType);
                        FTSDKUtils.logD(userId + "ipinfo" + jsonObject.toString());
                        FTSDKUtils.saveIPInfo(context, userId + "ipinfo", jsonObject.toString());
                    }
                    if (SDKImplement.getInstance().mGlobalCallback != null && jsonObject != null && !suppressCallback){
                        SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_REGION,SDKConstant.RESULT_SUCCESS,jsonObject.toString());
                    }
                    // The per-user info is also written through the key-less saveIPInfo overload,
                    // so that slot holds the info of the most recent user.
                    FTSDKUtils.saveIPInfo(context, jsonObject.toString());
                    return;
                }
            }

            // OpenIpRequest is a manifest switch that is checked only after the cache misses: "0"
            // ends the call with no request and no callback. A null or non-numeric value makes
            // Integer.valueOf throw NumberFormatException, which the outer catch prints, so no
            // request is sent in that case either.
            String isOpenIpRequest = FTSDKUtils.getMetaParam(context, "OpenIpRequest");
            final int ret = Integer.valueOf(isOpenIpRequest).intValue();
            if (ret == 0){
                 return;
            }


            // SDK_Open_API is a base URL; the ipinfo area path is appended at send time.
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_Open_API");
            Log.d("SDK_platform", "getIpInfo http_url: " + http_url);

            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String channelId = FTSDKUtils.getMetaParam(context, "ChannelId");

            RequestParams params = new RequestParams();
            params.put("appId",gameId);
            params.put("siteId",channelId);

            // The country comes from the device default locale and is lowercased, e.g. a locale of
            // en_US sends "us".
            String countryCode = Locale.getDefault().getCountry().toLowerCase();
            if (!TextUtils.isEmpty(userId) && !userId.equalsIgnoreCase("null")) {
                params.put("userId",userId);
            }else {
                params.put("userId", "");
            }
            String media_source = FTSDKUtils.getMediaSource(context);
            // The strings "null" and "NULL" are sent as empty. The check is case-sensitive, so
            // other spellings such as "Null" are sent unchanged.
            if (TextUtils.isEmpty(media_source) || media_source.equals("null") || media_source.equals("NULL")) {
                params.put("mediaSource", "");
            } else {
                params.put("mediaSource", media_source);
            }
            params.put("countryCode",countryCode);
            // The Google advertising ID is preferred. Without it, the device ID is sent as its MD5
            // hash.
            String googleAid = FTSDKUtils.googleAdid(context);
            if (TextUtils.isEmpty(googleAid)){
                String androidid = FTSDKUtils.getDeviceID(context);
                String mdid = MD5.getMD5(androidid);
                params.put("deviceId",mdid);
            }else {
                params.put("deviceId",googleAid);
            }
            // The signature covers only the parameters put so far, with the timestamp passed in
            // separately. Sign and time are added afterwards, so any parameter put after getSign
            // is left unsigned. The same timestamp string is sent as time.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = FTSDKUtils.getSign(params.paramMap, timestamp);
            params.put("sign",sign);
            params.put("time",timestamp);

            HttpClient.send(
                    RequestBuilder.build(http_url + "/open/sdk/ipinfo/area", params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            FTSDKUtils.logD("getIpInfo onFail:" + responseObj);
                            // A transport failure re-enters the whole method after 2 s on the main
                            // thread with the same arguments, so the cache is checked again before
                            // the next request. There is no retry limit.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getIpInfoFromServer(context,userId,suppressCallback);
                                }
                            },2000);
                        }

                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.logD("getIpInfo responseObj:" + responseObj);
                            // Concatenation turns a null reply into "null", which is not empty.
                            // Only an empty string reply takes the 1 s retry branch, while a null
                            // reply fails JSON parsing instead.
                            if (!TextUtils.isEmpty("" + responseObj)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                                    // Only code "200" is cached. The callback below sits outside
                                    // this check, so any parseable reply, including one with an
                                    // error code, is still reported.
                                    if (jsonObject.optString("code").equals("200") ) {
                                        // With a user, the reply is cached under both the per-user
                                        // key and the key-less overload; without a user, it goes
                                        // only through the key-less overload.
                                        if (!TextUtils.isEmpty(userId) && !userId.equalsIgnoreCase("null")) {
                                            FTSDKUtils.saveIPInfo(context,userId+"ipinfo",jsonObject.toString());
                                            FTSDKUtils.saveIPInfo(context,jsonObject.toString());
                                        }else {
                                            FTSDKUtils.saveIPInfo(context,jsonObject.toString());
                                        }
                                    }
                                    /*
                                    调用通知
                                     */
                                    if (SDKImplement.getInstance().mGlobalCallback != null && suppressCallback == false){
                                        SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_REGION,SDKConstant.RESULT_SUCCESS,jsonObject.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getIpInfoFromServer(context,userId,suppressCallback);
                                    }
                                },1000);
                            }
                        }
                    }));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the privacy-check endpoint whether to show a pop window and stores the popUp and
     * enterInto flags. When FTSDKUtils.getPopWindowState already returns true, no request is made.
     */
    public static void getPopWindowInfo(final Context context){
        try {
            boolean state = FTSDKUtils.getPopWindowState(context);
            if (state){
                return;
            }
            String http_url = FTSDKUtils.getPropertiesParameter(context,"SDK_Plugins_Url");
            FTSDKUtils.logD("getPopWindowInfo http_url:" + http_url);
            String gameId = FTSDKUtils.getMetaParam(context,"GameId");
            String channelId = FTSDKUtils.getMetaParam(context,"ChannelId");
            RequestParams params = new RequestParams();
            params.put("gameId",gameId);
            params.put("channelId",channelId);
            String version = FTSDKUtils.getVersionCode(context);
            params.put("appVersion",version);
            HttpClient.send(RequestBuilder.build(http_url + "/small/tools/check/privacy", params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            FTSDKUtils.logD("netWorkInit yinsitanchuang  onFail:" + responseObj);
                            // A transport failure retries the whole method after 1.5 s, with no
                            // limit.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getPopWindowInfo(context);
                                }
                            },1500);
                        }
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.logD("getPopWindowInfo responseObj:" + responseObj);
                            try {
                                JSONObject jsonObject = new JSONObject(responseObj.toString());
                                // Here code is read as an int, unlike the string check in
                                // getIpInfoFromServer. A missing code gives 0, and nothing is
                                // stored.
                                int code = jsonObject.optInt("code");
                                if (code == 200){
                                    // A missing data object or flag throws inside this try, so
                                    // nothing is stored and, unlike after a transport failure, no
                                    // retry is scheduled.
                                    boolean is_popup = jsonObject.optJSONObject("data").getBoolean("popUp");
                                    boolean is_entryInto = jsonObject.optJSONObject("data").getBoolean("enterInto");
                                    FTSDKUtils.setPopWindowInfo(context,is_popup,is_entryInto);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }));
        }catch (Exception e){
            // An exception while building the request also retries after 1.5 s, so an exception
            // that recurs on each call makes this retry repeat without end.
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPopWindowInfo(context);
                }
            },1500);
        }

    }

    /**
     * Reports through questionListener, which may be null, whether a questionnaire should be
     * shown. Every outcome other than a parsed result of "1" calls questionStateDismiss: a
     * transport failure, bad JSON, a build exception or any other result. Nothing is retried.
     */
    public static void getQuestionnaireState(final Context context, String userId, String roleId, String serverId, final GetQuestionStateListener questionListener){
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(context,"SDK_Question_URL");
            String gameId = FTSDKUtils.getMetaParam(context,"GameId");
            String channelId = FTSDKUtils.getMetaParam(context,"ChannelId");
            FTSDKUtils.logD("getQuestionnaireState http_url:" + http_url);
            FTSDKUtils.logD("getQuestionnaireState gameID:" + gameId);
            FTSDKUtils.logD("getQuestionnaireState channelId:" + channelId);
            // The country code is fetched twice, once for this log and once for the request.
            FTSDKUtils.logD("getQuestionnaireState country:" + FTSDKUtils.getCountryZipCode(context));
            RequestParams params = new RequestParams();
            params.put("gameId",gameId);
            params.put("channelId",channelId);
            params.put("userId",userId);
            params.put("roleId",roleId);
            params.put("serverId",serverId);
            params.put("country",FTSDKUtils.getCountryZipCode(context));
            // SDK_Question_URL is used as the full endpoint, with no path appended.
            HttpClient.send(RequestBuilder.build(http_url, params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            FTSDKUtils.logD("netWorkInit question onFail:" + responseObj);
                            if (questionListener != null){
                                questionListener.questionStateDismiss();
                            }
                        }

                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.logD("getQuestionnaireState responseObj:" + responseObj);
                            try {
                                JSONObject jsonObject = new JSONObject(responseObj.toString());
                                // The result is compared as text: {"result":1} and {"result":"1"}
                                // both read as "1" and show the questionnaire, while a missing
                                // result reads as "" and dismisses it.
                                String result = jsonObject.optString("result");
                                if (result.equals("1")){
                                    if (questionListener != null){
                                        questionListener.questionStateShow();
                                    }
                                }else {
                                    if (questionListener != null){
                                        questionListener.questionStateDismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (questionListener != null){
                                    questionListener.questionStateDismiss();
                                }
                            }
                        }
                    }));
        }catch (Exception e){
            e.printStackTrace();
            if (questionListener != null){
                questionListener.questionStateDismiss();
            }
        }
    }

    /**
     * Reports the chosen areaId for userId to the ipinfo callback endpoint. Only appId, userId and
     * areaId are signed and sent; channelId, roleId and serverId are only logged. The reply body
     * is not read, except to resend when it is empty.
     */
    public static void updateIpInfo(final Context context,  String userId, String roleId, String serverId, String areaId){
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_Open_API");
            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String channelId = FTSDKUtils.getMetaParam(context, "ChannelId");
            RequestParams params = new RequestParams();
            params.put("appId",gameId);
            params.put("userId",userId);
            params.put("areaId",areaId);
            // The signing order matches getIpInfoFromServer: sign over the three fields first,
            // then add sign and time.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = FTSDKUtils.getSign(params.paramMap,timestamp);
            params.put("sign",sign);
            params.put("time",timestamp);
            FTSDKUtils.logD("gameId:" + gameId);
            FTSDKUtils.logD("channelId:" + channelId);
            FTSDKUtils.logD("userId:" + userId);
            FTSDKUtils.logD("roleId:" + roleId);
            FTSDKUtils.logD("serverId:" + serverId);
            FTSDKUtils.logD("areaId:" + areaId);
            FTSDKUtils.logD("updateIpInfo:" + params);
            FTSDKUtils.logD("http_url:" + http_url);
            HttpClient.send(RequestBuilder.build(http_url + "/open/sdk/ipinfo/callback", params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            FTSDKUtils.logD("updateIpInfo onFail:" + responseObj);
                            // A transport failure resends after 2 s on the main thread, with no
                            // limit.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateIpInfo(context,userId,roleId,serverId,areaId);
                                }
                            },2000);
                        }

                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.logD("updateIpInfo responseObj:" + responseObj);
                            // A null reply becomes "null" here and is accepted. Only an empty
                            // string reply is resent.
                            if (TextUtils.isEmpty("" + responseObj)){
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateIpInfo(context,userId,roleId,serverId,areaId);
                                    }
                                },2000);
                            }
                        }
                    }
                    )
            );
        }catch (Exception e){
            // An exception while building the request is printed and, unlike in getPopWindowInfo,
            // not retried.
            e.printStackTrace();
        }
    }
}
