package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the publishing layer's pay server (under /pay/): the game's products (its product id,
 * the store's product id and the price), and the orders it made for them. An order request is signed
 * (key = md5 of userId, gameId, channelId, serverId, productId and amount); a wrong key or an unknown
 * product is refused.
 */
public class PayApi extends Api {
    /** The orders made, by order id. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final JSONArray products = new JSONArray();
    private int nextOrder = 1;

    public PayApi() {
        try {
            product("gem_60", "com.fendanix.ts.gp.gem60", "Gems x60", "0.99");
            product("gem_330", "com.fendanix.ts.gp.gem330", "Gems x330", "4.99");
            product("month_card", "com.fendanix.ts.gp.monthcard.subscribe", "Month card", "9.99");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void product(String id, String sku, String name, String price) throws JSONException {
        products.put(new JSONObject().put("product_id", id).put("channel_product_id", sku).put("product_name", name).put("amount", price));
    }

    @Override
    public String path() {
        return "/pay/";
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        switch (path) {
            case "/pay/oasis/payproductinfo":
                return new JSONObject().put("result", 1).put("productInfoData", products);
            case "/pay/oasis/payorder": {
                String key = OpenApi.md5(p.get("userId") + p.get("gameId") + p.get("channelId") + p.get("serverId") + p.get("productId") + p.get("amount"));
                if (!key.equals(p.get("key"))) throw new IllegalArgumentException("sign refused");
                JSONObject product = null;
                for (int i = 0; i < products.length(); i++) {
                    if (products.getJSONObject(i).getString("product_id").equals(p.get("productId"))) product = products.getJSONObject(i);
                }
                if (product == null) throw new IllegalArgumentException("unknown product " + p.get("productId"));
                String orderId = "PO" + (100000 + nextOrder++);
                JSONObject order = new JSONObject().put("orderId", orderId).put("productId", product.getString("channel_product_id"))
                        .put("amount", product.getString("amount")).put("userId", p.get("userId")).put("gameCustomInfo", p.get("gameCustomInfo"));
                orders.put(orderId, order);
                log("order " + orderId + " for " + p.get("productId") + " by user " + p.get("userId"));
                return order;
            }
            default:
                throw new IllegalArgumentException("no such path");
        }
    }
}
