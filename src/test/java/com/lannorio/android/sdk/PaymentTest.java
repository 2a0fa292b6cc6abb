/*
 * Tests QuickGameManager's payment API. Each test inits the SDK against StubServer, calls pay with
 * a QGOrderInfo, then plays the store's answer by calling GooglePlayBilling.onPurchasesUpdated
 * directly. Every payment callback and the subscription callback append one line to the shared
 * list paid, so the tests assert both what was reported and in what order. Orders saved by pay are
 * kept per game order number and read back through findAllOrderInfo. The waits pump engine
 * Services and the main looper, because results are posted there.
 */
package com.lannorio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.lannorio.android.sdk.bean.LocalOrderInfo;
import com.lannorio.android.sdk.bean.QGOrderInfo;
import com.lannorio.android.sdk.bean.QGRoleInfo;
import com.lannorio.android.sdk.bean.QGUserData;
import com.lannorio.android.sdk.model.QGUserHolder;

import engine.GameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Payments through QuickGameManager as the publishing layer calls them. There is no store here: the real BillingClient
 * answers unpaid, and only these tests hand its listener the purchases or cancels the store would have sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The manager is a singleton, so orders saved in one test would still be there in the next
     * unless setUp clears them.
     */
    private final QuickGameManager manager = QuickGameManager.getInstance();
    /**
     * Lines are "success orderId orderNo productId extras", "failed orderId", "cancel orderId" or
     * "subscribed ...". For example, a bought gem_2 for cp-2 gives "success cp-2 GPA.2 gem_2
     * info-cp-2", where GPA.2 is the store's order id.
     */
    private final List<String> paid = new ArrayList<>();
    private final QuickGameManager.QGPaymentCallback callback = new QuickGameManager.QGPaymentCallback() {
        @Override public void onPaySuccess(String orderId, String orderNo, String productId, String extraParams) {
            paid.add("success " + orderId + " " + orderNo + " " + productId + " " + extraParams);
        }
        @Override public void onPayFailed(String orderId, String orderNo, String errorMessage) { paid.add("failed " + orderId); }
        @Override public void onPayCancel(String orderId, String orderNo, String errorMessage) { paid.add("cancel " + orderId); }
    };
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server.StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A one-element array lets the anonymous callback store a result; null means init has not
        // answered yet.
        Boolean[] init = new Boolean[1];
        manager.init(game, "1001", new QuickGameManager.SDKCallback() {
            @Override public void onGooglePlaySub(String productId, String sdkOrder, boolean isSubscribed, boolean isAcknowledged) {
                // Writes into the same list as the payment callback, so the subscription test can
                // check that this line comes after the success line.
                paid.add("subscribed " + productId + " " + sdkOrder + " " + isSubscribed + " " + isAcknowledged);
            }
            @Override public void onInitFinished(boolean result) { init[0] = result; }
            @Override public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) { }
            @Override public void onLogout() { }
            @Override public void onPreRegCheckSuccess() { }
        });
        // pay and the order calls must not run before init has answered.
        waitFor(() -> init[0] != null);
        manager.removeAllOrderInfo();
    }

    @Test
    public void withNoStoreThePayFails() throws Exception {
        // The billing client has no store connection here, so pay ends in onPayFailed, and the
        // product query then hands back one list with no details.
        pay("cp-1", "gem_1");
        waitFor(() -> paid.contains("failed cp-1"));
        List<List<ProductDetails>> found = new ArrayList<>();
        manager.queryGoogleSkuV5(Collections.singletonList("gem_1"), found::add);
        waitFor(() -> found.size() == 1);
        assertTrue(found.get(0).isEmpty());
    }

    @Test
    public void aBoughtPurchaseReportsTheOrderWhichStaysUntilRemoved() throws Exception {
        pay("cp-2", "gem_2");
        // The first entry is the failure that pay reports without a store, as in the test above.
        // Waiting for it means the purchase handed in next produces the last entry.
        waitFor(() -> !paid.isEmpty());
        store(BillingResponseCode.OK, purchase("cp-2", "gem_2", "GPA.2", 0));
        assertEquals("success cp-2 GPA.2 gem_2 info-cp-2", paid.get(paid.size() - 1));
        // The saved order outlives a successful payment; only removeOrderInfoWithGameOrderNo takes
        // it out.
        assertEquals("[cp-2]", localOrders().keySet().toString());
        manager.removeOrderInfoWithGameOrderNo("cp-2");
        assertTrue(localOrders().isEmpty());
    }

    @Test
    public void aSubscriptionAlsoReachesTheGamesSubscriptionCallback() throws Exception {
        pay("cp-7", "vip_subscribe", "subs");
        waitFor(() -> !paid.isEmpty());
        store(BillingResponseCode.OK, purchase("cp-7", "vip_subscribe", "GPA.7", 0));
        // Three entries: the failure from pay at index 0, the success at 1, and the subscription
        // report at 2.
        waitFor(() -> paid.size() == 3);
        assertEquals("success cp-7 GPA.7 vip_subscribe info-cp-7", paid.get(1));
        // isAcknowledged is false because the purchase JSON below sets acknowledged to false.
        assertEquals("subscribed vip_subscribe GPA.7 true false", paid.get(2));
    }

    @Test
    public void aCancelReachesThePay() throws Exception {
        pay("cp-3", "gem_3");
        waitFor(() -> !paid.isEmpty());
        // A USER_CANCELED answer with no purchase list is reported to the pay's callback as a
        // cancel.
        store(BillingResponseCode.USER_CANCELED, null);
        assertEquals("cancel cp-3", paid.get(paid.size() - 1));
    }

    @Test
    public void theRestoreReportsAPendingPurchaseOnceItIsBought() throws Exception {
        manager.setPaymentCallback(callback);
        manager.startRestoreHistoryOrder();
        // State 4 is pending, so nothing is reported yet.
        store(BillingResponseCode.OK, purchase("cp-4", "gem_4", "GPA.4", 4));
        assertTrue(paid.isEmpty());
        // The same bought purchase arrives twice but is reported once. extraParams is empty, hence
        // the trailing space, because no pay saved extras for cp-4.
        store(BillingResponseCode.OK, purchase("cp-4", "gem_4", "GPA.4", 0));
        store(BillingResponseCode.OK, purchase("cp-4", "gem_4", "GPA.4", 0));
        manager.endRestoreHistoryOrder();
        assertEquals(List.of("success cp-4 GPA.4 gem_4 "), paid);
    }

    @Test
    public void localOrdersAreListedAsJsonAndRemoved() throws Exception {
        // Two pays save two orders, keyed by their game order numbers.
        pay("cp-5", "gem_5");
        pay("cp-6", "gem_6");
        Map<String, LocalOrderInfo> orders = localOrders();
        assertEquals(2, orders.size());
        // LocalOrderInfo.toString yields JSON with the productId, cpOrderNo and extraParam keys
        // that pay filled in.
        JSONObject order = new JSONObject(orders.get("cp-6").toString());
        assertEquals("gem_6 cp-6 info-cp-6", order.getString("productId") + " " + order.getString("cpOrderNo") + " " + order.get("extraParam"));
        manager.removeAllOrderInfo();
        assertTrue(localOrders().isEmpty());
    }

    /**
     * Passes a null sku type; only the subscription test sets "subs".
     */
    private void pay(String orderId, String goodsId) {
        pay(orderId, goodsId, null);
    }

    private void pay(String orderId, String goodsId, String skuType) {
        QGOrderInfo order = new QGOrderInfo();
        order.setSkuType(skuType);
        order.setProductOrderId(orderId);
        order.setGoodsId(goodsId);
        // Extras derived from the order id let the assertions tell orders apart, e.g. "info-cp-6".
        order.setExtrasParams("info-" + orderId);
        manager.pay(game, order, new QGRoleInfo(), callback);
    }

    /**
     * Reads index 0 with no wait, so this relies on findAllOrderInfo calling back before it
     * returns; otherwise get(0) throws.
     */
    private Map<String, LocalOrderInfo> localOrders() {
        List<Map<String, LocalOrderInfo>> found = new ArrayList<>();
        manager.findAllOrderInfo(found::add);
        return found.get(0);
    }

    /** What the store would send: state 0 bought, 4 pending; the profile id is the order the flow was given. */
    private static Purchase purchase(String orderId, String productId, String storeOrderId, int state) throws Exception {
        return new Purchase(new JSONObject().put("orderId", storeOrderId).put("productId", productId).put("purchaseState", state)
                .put("purchaseToken", "token-" + storeOrderId).put("acknowledged", false).put("obfuscatedProfileId", orderId).toString(), "signature");
    }

    /** Hands the billing client's listener the store's answer. */
    private static void store(int code, Purchase purchase) throws Exception {
        // Calls the listener as the store would, with a null purchase list when no purchase is
        // given.
        GooglePlayBilling.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(),
                purchase == null ? null : Collections.singletonList(purchase));
        // The callers assert right after this call without waiting, so the posted callbacks must
        // run here.
        idle();
    }

    /**
     * Runs the work the code queued on engine Services, then everything ready on the main looper.
     */
    private static void idle() throws Exception {
        engine.Services.deliver();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition before pumping, so it returns at once if the condition already holds.
     * Otherwise it polls every 20 ms for up to 10 s.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(20);
        }
    }
}
