/*
 * Connects QuickGameManager's payment and account-binding events to the host game's global
 * callback on SDKImplement. setCallbackListener maps payment cancel, failure and success to
 * message type 6 with results -1, 0 and 1, saving successful purchases to history before
 * notifying. setUserBind reports bind changes. It tells a bind from an unbind by comparing the
 * currently bound providers with a JSON snapshot that saveUserBindInfo stores under
 * sdk_bind_user_info. Each bind event rewrites that snapshot after its message is sent, so the
 * next event compares against it.
 */
package com.fendanix.sdk.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fendanix.sdk.implement.SDKImplement;
import com.fendanix.sdk.listener.IOasisCallback;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.SDKConstant;
import com.lannorio.android.sdk.QuickGameManager;
import com.lannorio.android.sdk.bean.QGUserBindInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UUMethod {
    /**
     * Re-reads the bind state from QuickGameManager and overwrites the saved snapshot; it runs
     * after each bind event has been reported.
     */
    public static void refreshBindInfo(Context context){
        saveUserBindInfo(context);
    }
    /**
     * Payment results reach the game only if a global callback is set when each event arrives; the
     * context is held for the storage calls on the success path.
     */
    public static void setCallbackListener(final Context context){
        QuickGameManager.getInstance().setPaymentCallback(new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPayCancel(String s, String s1, String s2) {
                FTSDKUtils.logD( "onPayCancel orderId:" + s);
                FTSDKUtils.logD( "onPayCancel orderNo:" + s1);
                FTSDKUtils.logD( "onPayCancel errorMessage:" + s2);
                if (SDKImplement.getInstance().mGlobalCallback != null) {
                    String payinfo = FTSDKUtils.payInfoToJson(-1, "cancel", "", "");
                    // Cancel reports result -1 to the game, failure 0 and success 1, although
                    // cancel and failure both pass -1 into the JSON payload and neither includes
                    // product data.
                    SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, -1, payinfo);
                }
            }

            @Override
            public void onPayFailed(String s, String s1, String s2) {
                FTSDKUtils.logD( "onPayFailed orderId:" + s);
                FTSDKUtils.logD( "onPayFailed orderNo:" + s1);
                FTSDKUtils.logD( "onPayFailed errorMessage:" + s2);
                if (SDKImplement.getInstance().mGlobalCallback != null) {
                    String payinfo = FTSDKUtils.payInfoToJson(-1, "fail", "", "");
                    SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, 0, payinfo);
                }
            }

            @Override
            public void onPaySuccess(String orderId, String orderNo, String productId, String productProtocol) {
                FTSDKUtils.logD( "onPaySuccess orderId:" + orderId);
                FTSDKUtils.logD( "onPaySuccess orderNo:" + orderNo);
                FTSDKUtils.logD( "onPaySuccess extraParams:" + productProtocol);
                // The user ID comes from the mopub_user preferences file; an empty string is used
                // when no uid has been stored.
                SharedPreferences sharedPreferences = context.getSharedPreferences("mopub_user", 0);
                String uid = sharedPreferences.getString("uid", "");
                // The store product ID is mapped to the game's own product ID for the report,
                // while the purchase history below is saved under the store ID.
                String productid = FTSDKUtils.getGameProductId(context, productId);
                // History is saved before the game is notified, and whether or not a global
                // callback exists.
                FTSDKUtils.saveHistoryProduct(context.getApplicationContext(), uid, productId, productProtocol);
                if (SDKImplement.getInstance().mGlobalCallback != null) {
                    String payinfo = FTSDKUtils.payInfoToJson(1, "success", productid, productProtocol);
                    SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, 1, payinfo);
                }
            }
        });
    }
    /**
     * Installs the bind-change listener. Messages go to SDKImplement's global callback, and the
     * payload carries uid, the email account name and bindType, a JSON string listing the
     * currently bound providers.
     */
    public static void setUserBind(IOasisCallback mCallback, final Context context){
        QuickGameManager.getInstance().setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onBindInfoChanged(String openType, boolean isSuccess, QGUserBindInfo qgUserBindInfo) {
                super.onBindInfoChanged(openType, isSuccess, qgUserBindInfo);
                try {
                    FTSDKUtils.logD( "onBindInfoChanged Type:" + isSuccess);
                    // Built from the event's bind info; only bound providers appear, each keyed by
                    // name with its SDKConstant value.
                    JSONObject userBindInfoJson = new JSONObject();
                    if(qgUserBindInfo.isBindEmail()){
                        userBindInfoJson.put("email", SDKConstant.EMAIL);
                    }
                    if(qgUserBindInfo.isBindFacebook()){
                        userBindInfoJson.put("fb", SDKConstant.FACEBOOK);
                    }
                    if(qgUserBindInfo.isBindGoogle()){
                        userBindInfoJson.put("google", SDKConstant.GOOGLE);
                    }
                    FTSDKUtils.logD("userBindInfo:" + FTSDKUtils.getBindInfo(context, "sdk_bind_user_info"));
                    // Taken when the saved snapshot string is empty, so there is no earlier state
                    // to compare and the event is reported as a bind, succeeded or failed
                    // according to isSuccess.
                    if(TextUtils.isEmpty(FTSDKUtils.getBindInfo(context, "sdk_bind_user_info")) && !FTSDKUtils.getBindInfo(context, "sdk_bind_user_info").equals("{}")){
                        JSONObject bindInfo = new JSONObject();
                        bindInfo.put("uid", QuickGameManager.getInstance().getUserBindInfo().getUid());
                        bindInfo.put("email", QuickGameManager.getInstance().getUserBindInfo().getEmailAccountName());
                        // bindType is stored as a string, so the game receives nested JSON text,
                        // not a nested object.
                        bindInfo.put("bindType", userBindInfoJson.toString());
                        if(isSuccess){
                            SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_BIND, SDKConstant.RESULT_SUCCESS, bindInfo.toString());
                        }else{
                            SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_BIND, SDKConstant.RESULT_FAILED, bindInfo.toString());
                        }
                    }else{
                        // Compare with the previously saved bind state to detect an unbind
                        JSONObject savedBindInfo = new JSONObject(FTSDKUtils.getBindInfo(context, "sdk_bind_user_info"));
                        JSONObject bindInfo = new JSONObject();
                        bindInfo.put("uid", QuickGameManager.getInstance().getUserBindInfo().getUid());
                        bindInfo.put("email", QuickGameManager.getInstance().getUserBindInfo().getEmailAccountName());
                        bindInfo.put("bindType", userBindInfoJson.toString());
                        if(isSuccess){
                            // Providers are checked in the order Facebook, Google, email, and the
                            // first one saved as bound but no longer bound decides the unbind
                            // message, so at most one unbind is reported per event. optInt gives 0
                            // for providers missing from the snapshot. For example, a snapshot
                            // with fb and email where only email is still bound yields UNBIND with
                            // RESULT_SUCCESS.
                            if(savedBindInfo.optInt("fb") == SDKConstant.FACEBOOK && !qgUserBindInfo.isBindFacebook()){
                                SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_UNBIND, SDKConstant.RESULT_SUCCESS, bindInfo.toString());
                            }else if(savedBindInfo.optInt("google") == SDKConstant.GOOGLE && !qgUserBindInfo.isBindGoogle()){
                                SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_UNBIND, SDKConstant.RESULT_SUCCESS, bindInfo.toString());
                            }else if(savedBindInfo.optInt("email") == SDKConstant.EMAIL && !qgUserBindInfo.isBindEmail()){
                                SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_UNBIND, SDKConstant.RESULT_SUCCESS, bindInfo.toString());
                            }else{
                                // No saved provider disappeared, so the event counts as a bind,
                                // including events that add a provider.
                                SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_BIND, SDKConstant.RESULT_SUCCESS, bindInfo.toString());
                            }
                        }else{
                            // Same comparison as above, reported as failed because isSuccess is
                            // false.
                            if(savedBindInfo.optInt("fb") == SDKConstant.FACEBOOK && !qgUserBindInfo.isBindFacebook()){
                                SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_UNBIND, SDKConstant.RESULT_FAILED, bindInfo.toString());
                            }else if(savedBindInfo.optInt("google") == SDKConstant.GOOGLE && !qgUserBindInfo.isBindGoogle()){
                                SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_UNBIND, SDKConstant.RESULT_FAILED, bindInfo.toString());
                            }else if(savedBindInfo.optInt("email") == SDKConstant.EMAIL && !qgUserBindInfo.isBindEmail()){
                                SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_UNBIND, SDKConstant.RESULT_FAILED, bindInfo.toString());
                            }else{
                                SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_BIND, SDKConstant.RESULT_FAILED, bindInfo.toString());
                            }
                        }
                    }
                    // Must follow the comparison: refreshing first would make the snapshot equal
                    // the current state, so no removed provider could be detected.
                    refreshBindInfo(context);
                } catch (JSONException e) {
                    // A snapshot that is not valid JSON makes the JSONObject constructor throw.
                    // The exception leaves the callback unchecked and skips the snapshot refresh.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onexitUserCenter() {
                super.onexitUserCenter();
            }
        });
    }
    /**
     * Writes the bound providers from QuickGameManager's current bind info as a JSON object under
     * sdk_bind_user_info, which is {} when nothing is bound; onBindInfoChanged compares against
     * this snapshot.
     */
    public static void saveUserBindInfo(Context context){
        try {
            QGUserBindInfo userBindInfo = QuickGameManager.getInstance().getUserBindInfo();
            JSONObject userBindInfoJson = new JSONObject();
            if(userBindInfo.isBindGoogle()){
                userBindInfoJson.put("google", SDKConstant.GOOGLE);
            }
            if(userBindInfo.isBindFacebook()){
                userBindInfoJson.put("fb", SDKConstant.FACEBOOK);
            }
            if(userBindInfo.isBindEmail()){
                userBindInfoJson.put("email", SDKConstant.EMAIL);
            }
            FTSDKUtils.saveBindInfo(context, "sdk_bind_user_info", userBindInfoJson.toString());
            FTSDKUtils.logD("saveBindInfo:" + userBindInfoJson.toString());
        } catch (Exception e) {
            // Errors are only logged, and nothing is reported to the game.
            e.printStackTrace();
        }
    }
}
