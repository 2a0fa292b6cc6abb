/*
 * Wraps one order as a JSON object, built either from stored text or from a QGOrderInfo, and reads
 * it back through opt getters, so a key that is absent reads as "".
 */
package com.lannorio.android.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** An order made through QuickGameManager.pay, kept on the device until the game removes it; toString() is its JSON text. */
public class LocalOrderInfo {
    private final JSONObject json;

    public LocalOrderInfo(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public LocalOrderInfo(QGOrderInfo order) {
        json = new JSONObject();
        try {
            // The order id becomes cpOrderNo and the goods id becomes productId; org.json drops a
            // key whose value is null, so a null field later reads back as "".
            json.put("cpOrderNo", order.getProductOrderId()).put("productId", order.getGoodsId())
                    .put("extraParam", order.getExtrasParams()).put("skuType", order.getSkuType());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getCpOrderNo() { return json.optString("cpOrderNo"); }
    public String getProductId() { return json.optString("productId"); }
    public String getExtraParam() { return json.optString("extraParam"); }
    /**
     * Only the exact text "subs" marks a subscription; a missing or empty skuType counts as
     * in-app.
     */
    public boolean isSubs() { return "subs".equals(json.optString("skuType")); }

    @Override
    public String toString() {
        return json.toString();
    }
}
