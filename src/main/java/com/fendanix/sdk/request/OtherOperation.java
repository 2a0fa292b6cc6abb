/*
 * Drives an in-app purchase through two stages and reports the outcome to the game. pay first asks
 * SDKRequest.getOrder for an order; its success callback stores the returned product id and amount
 * in static fields and then builds a QGOrderInfo and a QGRoleInfo for QuickGameManager.pay. Both
 * stages report to SDKImplement's mGlobalCallback with message type 6, and a completed payment
 * also saves purchase history and fires purchase analytics that read the same static fields. weP
 * instead opens WebPActivity with the product details and a hashed key.
 */
package com.fendanix.sdk.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendanix.sdk.gameanalytics.FacebookCollect;
import com.fendanix.sdk.implement.SDKImplement;
import com.fendanix.sdk.listener.SDKPayListener;
import com.fendanix.sdk.ui.WebPActivity;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.MD5;
import com.lannorio.android.sdk.QuickGameManager;
import com.lannorio.android.sdk.bean.QGOrderInfo;
import com.lannorio.android.sdk.bean.QGRoleInfo;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public class OtherOperation {
    /**
     * Set from the getOrder response in paySuccess and read back through the getters by the
     * QuickGameManager.pay callbacks, so they hold the values of the most recent order; amount
     * must stay numeric text because it is parsed with Double.valueOf and Double.parseDouble.
     */
    public static String productId = "";
    public static String amount = "0";

    public static String getProductId() {
        return productId;
    }

    /**
     * Returns its argument so the call can be used as a value; setAmount does the same.
     */
    public static String setProductId(String productId) {
        OtherOperation.productId = productId;
        return productId;
    }

    public static String getAmount() {
        return amount;
    }

    public static String setAmount(String amount) {
        OtherOperation.amount = amount;
        return amount;
    }

    public static void startPayRequest(Activity activity, String productId, String userId, String serverId, String roleId, String productName, String productDesc, String gameCustomInfo) {
        onPayRequest(activity, productId, userId, serverId, roleId, productName, productDesc, gameCustomInfo);
    }

    public static void onPayRequest(Activity activity, String productId, String userId, String serverId, String roleId, String productName, String productDesc, String gameCustomInfo) {

    }

    /**
     * Sends sdk_prepay on the calling thread before anything else, then moves to the UI thread for
     * the order request.
     */
    public static void pay(Activity activity, String roleId, String roleName, String level, String serverName, String vipLevel, String userId, String gameId, String serverId, String gameProductId, String customInfo, String productDesc, String currency, String receiptInfo, String productName) {
        DataCollect.SDKCustomEvent(activity, "sdk_prepay", "");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FTSDKUtils.logD("sdkImplement sdk pay");

                // The getOrder listener reports through mGlobalCallback.onMsgResp(6, code, json):
                // cancel uses code -1, failure uses 0, and both texts come from payInfoToJson with
                // an empty product and receipt.
                SDKRequest.getOrder(activity, userId, serverId, gameProductId, productName, productDesc, customInfo, new SDKPayListener() {
                    @Override
                    public void payCancel() {
                        FTSDKUtils.logD("payCancel");
                        if (SDKImplement.getInstance().mGlobalCallback != null) {
                            String result = FTSDKUtils.payInfoToJson(-1, "cancel", "", "");
                            SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, -1, result);
                        }
                    }

                    @Override
                    public void payFail(String msg) {
                        FTSDKUtils.logD("payFail:" + msg);
                        if (SDKImplement.getInstance().mGlobalCallback != null) {
                            String result = FTSDKUtils.payInfoToJson(-1, "fail", "", "");
                            SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, 0, result);
                        }
                    }

                    @Override
                    public void paySuccess(String productInfo) {
                        // productInfo is JSON holding productId, orderId and amount; for example
                        // {"productId":"gp_1","orderId":"A1","amount":"4.99"} sets productId
                        // "gp_1" and amount "4.99", and passes the game's product id with "gp_1"
                        // to setProductKey.
                        String orderId = "";
                        try {
                            JSONObject object = new JSONObject(productInfo);
                            setProductId(object.getString("productId"));
                            orderId = object.getString("orderId");
                            setAmount(object.getString("amount"));
                            FTSDKUtils.setProductKey(activity.getApplicationContext(), gameProductId, getProductId());
                            startPayRequest(activity, getProductId(), userId, serverId, roleId, productName, productDesc, customInfo);
                            // An empty orderId or productId ends the flow here, reporting
                            // resultCode -1 with code 0, so QuickGameManager.pay is not called.
                            // The check comes after setProductKey and startPayRequest, which have
                            // already received the values.
                            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(getProductId())) {
                                JSONObject object1 = new JSONObject();
                                object1.put("resultCode", -1);
                                object1.put("message", "fail");
                                if (SDKImplement.getInstance().mGlobalCallback != null) {
                                    SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, 0, object1.toString());
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FTSDKUtils.logD("realProductId:" + getProductId());
                        FTSDKUtils.logD("orderId:" + orderId);
                        // The suggested currency comes from the UUCurrency meta value.
                        String mCurrency = FTSDKUtils.getMetaParam(activity, "UUCurrency");
                        QGOrderInfo orderInfo = new QGOrderInfo();
                        orderInfo.setOrderSubject(productName);
                        orderInfo.setProductOrderId(orderId);
                        orderInfo.setExtrasParams(customInfo); //设置放在extraParams参数里的数据统称为扩展字段
                        orderInfo.setGoodsId(getProductId());     //productId对应的是渠道侧商品ID
                        orderInfo.setAmount(Double.valueOf(getAmount()));  //真实充值金额
                        orderInfo.setSuggestCurrency(mCurrency);
                        // A product id containing "subscribe" marks the order with sku type
                        // "subs"; the same test after payment decides whether subscribe_purchase
                        // is sent.
                        if (getProductId().contains("subscribe")) {
                            orderInfo.setSkuType("subs");
                        }
                        QGRoleInfo roleInfo = new QGRoleInfo();
                        roleInfo.setRoleId(roleId);
                        roleInfo.setRoleName(roleId);
                        roleInfo.setRoleLevel(level);
                        roleInfo.setServerName(serverName);
                        roleInfo.setVipLevel(vipLevel);

                        // Cancel and failure here report the same codes as the getOrder listener,
                        // -1 and 0.
                        QuickGameManager.getInstance().pay(activity, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
                            @Override
                            public void onPayCancel(String oid, String msg, String extra) {
                                if (SDKImplement.getInstance().mGlobalCallback != null) {
                                    String result = FTSDKUtils.payInfoToJson(-1, "cancel", "", "");
                                    SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, -1, result);
                                }
                            }

                            @Override
                            public void onPayFailed(String oid, String msg, String extra) {
                                if (SDKImplement.getInstance().mGlobalCallback != null) {
                                    String result = FTSDKUtils.payInfoToJson(-1, "fail", "", "");
                                    SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, 0, result);
                                }
                            }

                            @Override
                            public void onPaySuccess(String originOrderID, String uuOrderID, String googleProductId, String receipt) {
                                // The store product id is mapped back through getGameProductId for
                                // the result sent to the game with code 1. History and the game
                                // callback come before the analytics block, so a failure in that
                                // block, caught by its own try, cannot stop the game from being
                                // told.
                                String product = FTSDKUtils.getGameProductId(activity, googleProductId);
                                FTSDKUtils.saveHistoryProduct(activity.getApplicationContext(), userId, googleProductId, receipt);
                                if (SDKImplement.getInstance().mGlobalCallback != null) {
                                    String result = FTSDKUtils.payInfoToJson(1, "success", product, receipt);
                                    SDKImplement.getInstance().mGlobalCallback.onMsgResp(6, 1, result);
                                }
                                try {
                                    // Carries the game's product id, while eventInfo below carries
                                    // the store product id; collectPayCount receives it as JSON
                                    // text.
                                    JSONObject eventValue = new JSONObject();
                                    eventValue.put("productId", gameProductId);
                                    eventValue.put("uid", userId);
                                    eventValue.put("serverId", serverId);
                                    eventValue.put("roleId", roleId);
                                    eventValue.put("amount", getAmount());
                                    FTSDKUtils.collectPayCount(activity, eventValue.toString());
                                    if (getProductId().contains("subscribe")) {
                                        DataCollect.SDKCustomEvent(activity, "subscribe_purchase", eventValue.toString());
                                    }
                                    //上报facebook充值
                                    Bundle bundle = new Bundle();
                                    bundle.putString("productId", getProductId());
                                    bundle.putString("uid", userId);
                                    bundle.putString("roleId", roleId);
                                    bundle.putString("roleLevel", level);
                                    FacebookCollect.collectPurchase(activity, getAmount(), bundle);

                                    JSONObject eventInfo = new JSONObject();
                                    eventInfo.put("amount", getAmount());
                                    eventInfo.put("productId", getProductId());
                                    // SDKCustomEvent skips AdjustCollect for pay_success, so the
                                    // Adjust report goes out right after through trackAdjustEvent,
                                    // using the pay_success meta value as token, the original
                                    // order id and the amount in USD. An amount that is not a
                                    // number makes parseDouble throw, which the catch below only
                                    // prints.
                                    DataCollect.SDKCustomEvent(activity, "pay_success", eventInfo.toString());
                                    String eventToken = FTSDKUtils.getMetaParam(activity, "pay_success");

                                    QuickGameManager.getInstance().trackAdjustEvent(eventToken, originOrderID, Double.parseDouble(getAmount()), "USD");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    //直购商品
    public static void weP(Activity activity, String roleId, String roleName, String level, String serverName,
                           String vipLevel, String userId, String sn, String serverId, String productId,
                           String productInfo, String productAmount, String moneyUnit, String productDesc,
                           String productName, String productExtra, final SDKPayListener payListener) {
        // Runs on the UI thread and passes the purchase details to WebPActivity as intent extras;
        // productInfo travels as "gameCustomInfo" and area is always "1".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", userId);
                    bundle.putString("gameId", sn);
                    bundle.putString("serverId", serverId);
                    bundle.putString("roleId", roleId);
                    bundle.putString("roleName", roleName);
                    bundle.putString("productId", productId);
                    bundle.putString("productName", productName);
                    bundle.putString("productDesc", productDesc);
                    bundle.putString("gameCustomInfo", productInfo);
                    bundle.putString("amount", productAmount);
                    bundle.putString("serverName", serverName);
                    bundle.putString("area", "1");
                    // The key is the MD5 of sn, productId and the current time in whole seconds
                    // joined as text; with sn "g1", productId "p9" and time 50 s the hashed text
                    // is "g1p950", so the same product yields a different key each second.
                    String key = sn + productId + (System.currentTimeMillis() / 1000);//加密秘钥
                    key = MD5.getMD5(key);
                    bundle.putString("key", key);
                    intent.putExtras(bundle);
                    intent.setClass(activity, WebPActivity.class);

                    // Exceptions thrown by startActivity, such as ActivityNotFoundException, reach
                    // the catch below and are only printed.
                    safeStartActivity(activity, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Logs the call and starts the activity, skipping a null intent
            public static void safeStartActivity(Activity activity, Intent intent) {
                // Logs the call through Logger.d before checking the intent, so the log line
                // appears even when nothing is started.
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                activity.startActivity(intent);
            }
        });
    }
}
