/*
 * Fetches the game's product catalog from the SDK backend and, on one path, adds Google Play store
 * prices before handing it to the host game. queryProductInfo requests the list and passes its
 * productInfoData array through handleProductInfoData to queryGoogleSkuDetails. That method
 * gathers each entry's channel_product_id, asks QuickGameManager for the matching ProductDetails,
 * writes price fields into the same JSONArray objects and sends the array to the global callback.
 * getProductInfo calls another endpoint and passes its data object to the caller's IOasisCallback.
 * When a request fails, both network methods post themselves again on the main looper after 1.5
 * seconds, with no retry limit.
 */
package com.fendanix.sdk.request;

import client.HttpClient;
import listener.ResponseHandler;
import net.rentarex.ResponseCallback;
import request.RequestBuilder;
import request.RequestParams;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.ProductDetails;
import com.fendanix.sdk.implement.SDKImplement;
import com.fendanix.sdk.listener.IOasisCallback;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.SDKConstant;
import com.lannorio.android.sdk.QuickGameManager;
import com.lannorio.android.sdk.listener.QueryGoogleSkuV5Listener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoMethod {
    /**
     * Entry point for a product array received from the backend; it only forwards to the store
     * lookup, so the array passed in is the one later edited and reported.
     */
    public static void handleProductInfoData(JSONArray array) {
        queryGoogleSkuDetails(array);
    }
    /**
     * The array is both input and output: its objects are edited in place inside the asynchronous
     * result, and the same array is serialized to the global callback once every returned product
     * has been merged.
     */
    public static void queryGoogleSkuDetails(JSONArray array) {
        try {
            List<String> productList = new ArrayList<>();
            // Collects store IDs in array order; an entry without channel_product_id adds an empty
            // string. A non-object element throws JSONException here, which the outer catch only
            // logs, so no callback fires in that case.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                productList.add(jsonObject.optString("channel_product_id"));
            }

            QuickGameManager.getInstance().queryGoogleSkuV5(productList, new QueryGoogleSkuV5Listener() {
                @Override
                public void onResult(List<ProductDetails> list) {
                    // Products the store does not return leave their entries without price fields,
                    // and the array is still reported.
                    for (ProductDetails productDetails : list) {
                        String formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        String productId = productDetails.getProductId();
                        String priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        String description = productDetails.getDescription();
                        String title = productDetails.getTitle();
                        productDetails.getOneTimePurchaseOfferDetails();
                        // Micros are millionths of the currency unit; for example 4990000 becomes
                        // 4.99 in product_price below.
                        long priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                        // Copy the store's price details into the matching product entries
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // Scans the whole array instead of stopping at the first match, so
                                // entries that share a channel_product_id all get the same price
                                // fields.
                                if(array.getJSONObject(i).optString("channel_product_id").equals(productId)){
                                    array.getJSONObject(i).put("price_currencyCode", priceCurrencyCode);
                                    array.getJSONObject(i).put("product_description", description);
                                    array.getJSONObject(i).put("product_title", title);
                                    // Casting before dividing keeps the fraction: (double) 4990000
                                    // / 1000000 = 4.99, where integer division would give 4.
                                    array.getJSONObject(i).put("product_price", (double) priceAmountMicros/1000000);
                                    array.getJSONObject(i).put("formatted_price", formattedPrice);
                                }
                            } catch (JSONException e) {
                                // A JSON error while writing fields leaves the store callback as
                                // an unchecked exception instead of reaching the game as a failure
                                // message.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    // Sent only when a global callback has been set; otherwise the enriched array
                    // is dropped.
                    if (SDKImplement.getInstance().mGlobalCallback != null) {
                        SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_GETPRODUCTS, SDKConstant.RESULT_SUCCESS, array.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the plugin endpoint for products filtered by game, channel, app version code and
     * country, and reports the response's data object to mCallback.
     */
    public static void getProductInfo(Application application, IOasisCallback mCallback) {
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(application, "SDK_Plugins_Url");
            FTSDKUtils.logD("getProductInfo http_url:" + http_url);
            String gameId = FTSDKUtils.getMetaParam(application, "GameId");
            String channelId = FTSDKUtils.getMetaParam(application, "ChannelId");
            RequestParams params = new RequestParams();
            params.put("gameId", gameId);
            params.put("channelId", channelId);
            params.put("appVersion", FTSDKUtils.getVersionCode(application));
            String countryZipCode = FTSDKUtils.getCountryZipCode(application);
            FTSDKUtils.logD("getProductInfo:" + countryZipCode);
            params.put("country", countryZipCode);
            // The base URL comes from the SDK_Plugins_Url property and the path is appended here;
            // queryProductInfo uses a different property and path.
            HttpClient.send(RequestBuilder.build(http_url + "/small/tools/search/product", params), new ResponseHandler(new ResponseCallback() {
                @Override
                public void onFailure(Object responseObj) {
                    FTSDKUtils.logD("netWorkInit yinsitanchuang  onFail:" + responseObj);
                    // The failure is reported before the retry is scheduled, so the caller may
                    // receive several RESULT_FAILED messages before a later success.
                    if (mCallback != null) {
                        mCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_GETPRODUCTS, SDKConstant.RESULT_FAILED, "");
                    }
                    // Retry after 1.5 seconds
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-enters with the same application and callback; this repeats every
                            // 1.5 seconds for as long as requests keep failing.
                            getProductInfo(application, mCallback);
                        }
                    }, 1500);
                }

                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getProductInfo responseObj:" + responseObj);
                    try {
                        JSONObject jsonObject = new JSONObject(responseObj.toString());
                        // optInt returns 0 when code is missing or not numeric, which falls into
                        // the failure branch.
                        int result_code = jsonObject.optInt("code");
                        if (result_code == 200) {
                            // getJSONObject throws if data is absent or not an object, which lands
                            // in the catch below as a failure; only this inner object is sent, not
                            // the whole response.
                            JSONObject productInfoData = jsonObject.getJSONObject("data");
                            if (mCallback != null) {
                                mCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_GETPRODUCTS, SDKConstant.RESULT_SUCCESS, productInfoData.toString());
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_GETPRODUCTS, SDKConstant.RESULT_FAILED, "");
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are reported as failures but, unlike network failures, are
                        // not retried.
                        if (mCallback != null) {
                            mCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_GETPRODUCTS, SDKConstant.RESULT_FAILED, "");
                        }
                    }
                }
            }));
        } catch (Exception e) {
            // Errors while building the request, such as reading configuration, are reported and
            // retried the same way as a network failure.
            if (mCallback != null) {
                mCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_GETPRODUCTS, SDKConstant.RESULT_FAILED, "");
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getProductInfo(application, mCallback);
                }
            }, 1500);
        }
    }

    /**
     * Loads the product list used for the store price lookup; results go to the global callback,
     * not to a callback passed in by the caller.
     */
    public static void queryProductInfo(Context context){
        String http_url = FTSDKUtils.getPropertiesParameter(context.getApplicationContext(), "SDK_P_URL");
        FTSDKUtils.logD("getProductInfo http_url:" + http_url);
        String gameId = FTSDKUtils.getMetaParam(context.getApplicationContext(), "GameId");
        String channelId = FTSDKUtils.getMetaParam(context.getApplicationContext(), "ChannelId");
        RequestParams params = new RequestParams();
        params.put("gameId", gameId);
        params.put("channelId", channelId);
        // Only gameId and channelId are sent here, unlike getProductInfo.
        HttpClient.send(RequestBuilder.build(http_url + "/oasis/payproductinfo", params), new ResponseHandler(new ResponseCallback() {
            @Override
            public void onFailure(Object failureResult) {
                // Network failures are retried after 1.5 seconds with the application context, and
                // nothing is reported to the global callback.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryProductInfo(context.getApplicationContext());
                    }
                }, 1500);
            }

            @Override
            public void onSuccess(Object responseObj) {
                FTSDKUtils.logD("getProductInfo responseObj:" + responseObj);
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    int code = jsonObject.optInt("result");
                    // Any result other than 1 ends here: nothing is reported and no retry is
                    // scheduled.
                    if(code == 1){
                        JSONArray jsonArray = jsonObject.getJSONArray("productInfoData");
                        // Success here only starts the store query; the GETPRODUCTS message is
                        // sent later from its result.
                        handleProductInfoData(jsonArray);
                    }
                } catch (Exception e) {
                    // Covers malformed JSON and a missing productInfoData array, reporting both as
                    // a failed product fetch.
                    e.printStackTrace();
                    if (SDKImplement.getInstance().mGlobalCallback != null) {
                        SDKImplement.getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_GETPRODUCTS, SDKConstant.RESULT_FAILED, "");
                    }
                }
            }

        }));
    }
}
