/*
 * Sends two payment-related requests to the SDK backend and turns each outcome into a call on the
 * given SDKPayListener. Each method reads its base URL from a properties entry and the game and
 * channel IDs from manifest metadata, builds RequestParams and hands them to HttpClient with a
 * ResponseHandler. A transport failure or any exception while preparing the request ends in
 * payFail with an empty string. The two methods share no state.
 */
package com.fendanix.sdk.request;

import client.HttpClient;
import exception.RequestException;
import listener.ResponseHandler;
import net.rentarex.ResponseCallback;
import request.RequestBuilder;
import request.RequestParams;

import android.app.Activity;
import android.content.Context;

import com.fendanix.sdk.listener.SDKPayListener;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.MD5;
import com.lannorio.android.sdk.QuickGameManager;

public class SDKRequest {
    /**
     * Creates a payment order on the server. paySuccess receives the raw response text as is; no
     * result code in the body is checked here, so the listener must interpret it.
     */
    public static void getOrder(Context context, String userId, String serverId, String productId, String productName, String amount, String gameCustomInfo, SDKPayListener mPayListener) {
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_P_URL");
            String reqUrl = http_url + "/oasis/payorder";
            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            FTSDKUtils.logD("pay: userId" + userId);
            FTSDKUtils.logD("pay: gameId" + gameId);
            FTSDKUtils.logD("pay:serverId:" + serverId);
            FTSDKUtils.logD("pay: productId:" + productId);
            FTSDKUtils.logD("pay: gameCustomInfo:" + gameCustomInfo);
            FTSDKUtils.logD("pay: amount:" + amount);
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("gameId", gameId);
            params.put("serverId", serverId);
            params.put("productId", productId);
            params.put("productName", productName);
            params.put("amount", amount);
            params.put("gameCustomInfo", gameCustomInfo);
            String channelId = FTSDKUtils.getMetaParam(context, "ChannelId");
            params.put("channelId", channelId);
            // The key is a digest over the concatenation, without separators, of userId, gameId,
            // channelId, serverId, productId and amount, in that order; productName and
            // gameCustomInfo are not covered, and changing the order or the set of fields changes
            // the digest.
            String md5 = MD5.getMD5(userId + gameId + channelId + serverId + productId + amount);
            params.put("key", md5);
            HttpClient.send(RequestBuilder.build(reqUrl, params), new ResponseHandler(new ResponseCallback() {
                @Override
                public void onFailure(Object failureResult) {
                    RequestException failAndErrorResult = (RequestException) failureResult;
                    // The failure detail is not forwarded; the listener always gets an empty
                    // message.
                    mPayListener.payFail("");
                }

                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getOrder:" + responseObj);
                    mPayListener.paySuccess("" + responseObj);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            mPayListener.payFail("");
        }
    }

    /**
     * Fetches payment setup information for this device. The SDK_Pre_P property is used as the
     * full request URL with no path appended, and the request adds app version, country code and
     * the QuickGameManager device ID to the game and channel IDs.
     */
    public static void getPayInfo(Activity activity, SDKPayListener payListener) {
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(activity, "SDK_Pre_P");
            String gameId = FTSDKUtils.getMetaParam(activity, "GameId");
            FTSDKUtils.logD("pay: gameId" + gameId);
            RequestParams params = new RequestParams();
            params.put("gameId", gameId);
            params.put("appVersion", FTSDKUtils.getVersion(activity));
            params.put("countryCode", FTSDKUtils.getCountryZipCode(activity));
            FTSDKUtils.logD("appVersion:" + FTSDKUtils.getVersion(activity));
            FTSDKUtils.logD("countryCode:" + FTSDKUtils.getCountryZipCode(activity));
            params.put("deviceId", QuickGameManager.getInstance().getDeviceId(activity));
            String channelId = FTSDKUtils.getMetaParam(activity, "ChannelId");
            params.put("channelId", channelId);
            HttpClient.send(RequestBuilder.build(http_url, params), new ResponseHandler(new ResponseCallback() {
                @Override
                public void onFailure(Object failureResult) {
                    RequestException failAndErrorResult = (RequestException) failureResult;
                    payListener.payFail("");
                }

                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getPayResult:" + responseObj);
                    // As in getOrder, the raw body is passed on without inspection, so a
                    // server-side error body still arrives through paySuccess.
                    payListener.paySuccess("" + responseObj);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            payListener.payFail("");
        }
    }
}
