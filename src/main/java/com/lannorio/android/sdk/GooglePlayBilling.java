package com.lannorio.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lannorio.android.sdk.bean.LocalOrderInfo;
import com.lannorio.android.sdk.bean.QGOrderInfo;
import com.lannorio.android.sdk.constans.QGDataDeliverConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Google Play Billing behind QuickGameManager's payment members: the purchase of an order, the restore of purchases the
 * store still holds unfinished, and the orders kept on the device (LocalOrderInfo, by the game's order id).
 * The store's purchases reach onPurchasesUpdated; each bought one is reported once, then consumed (a subscription
 * acknowledged, and the game's SDKCallback.onGooglePlaySub told whether the store took the acknowledgement).
 */
public class GooglePlayBilling implements PurchasesUpdatedListener {
    private static final GooglePlayBilling instance = new GooglePlayBilling();
    private final Set<String> delivered = new HashSet<>();
    private BillingClient client;
    /** The order of the last pay and the callback its answers go to. */
    private LocalOrderInfo order;
    private QuickGameManager.QGPaymentCallback payCallback;
    /** Purchases of no pay running here go to this callback while the restore is on. */
    QuickGameManager.QGPaymentCallback restoreCallback;
    boolean restoring;

    public static GooglePlayBilling getInstance() {
        return instance;
    }

    void pay(final Activity activity, QGOrderInfo orderInfo, QuickGameManager.QGPaymentCallback callback) {
        final LocalOrderInfo paying = order = new LocalOrderInfo(orderInfo);
        payCallback = callback;
        orders().edit().putString(paying.getCpOrderNo(), paying.toString()).apply();
        AppSdk.getInstance().deliver(QGDataDeliverConstant.QUICK_PAY_ST);
        queryProducts(Collections.singletonList(paying.getProductId()), paying.isSubs(), (result, list) -> {
            if (list.isEmpty()) {
                answer(result);
                return;
            }
            ProductDetails details = list.get(0);
            BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
            if (paying.isSubs()) product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
            BillingResult launched = client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(product.build())).setObfuscatedProfileId(paying.getCpOrderNo()).build());
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) answer(launched);
        });
    }

    /** The store's ProductDetails of those ids (none when it can't be reached). */
    void queryProducts(List<String> ids, boolean subs, final ProductDetailsResponseListener listener) {
        final List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                    .setProductType(subs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build());
        }
        if (products.isEmpty()) listener.onProductDetailsResponse(BillingResult.newBuilder().build(), new ArrayList<>());
        else connect(() -> client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener), listener);
    }

    /** Reports the purchases the store still holds unfinished, and those it sends from now on, to the payment callback. */
    void startRestore() {
        restoring = true;
        connect(() -> {
            for (final String type : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), (result, purchases) -> {
                    for (Purchase purchase : purchases) report(purchase, BillingClient.ProductType.SUBS.equals(type));
                });
            }
        }, (result, none) -> { });
    }

    /** The store's answer to a purchase flow, or a purchase it sends on its own. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            answer(result);
            return;
        }
        for (Purchase purchase : purchases) report(purchase, null);
    }

    /** Tells the last pay's callback that the user cancelled, or that the store refused or has no such product. */
    private void answer(BillingResult result) {
        boolean cancel = result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED;
        AppSdk.getInstance().deliver(cancel ? QGDataDeliverConstant.QUICK_PAY_CANCEL : QGDataDeliverConstant.QUICK_PAY_FAILED);
        if (cancel) payCallback.onPayCancel(order.getCpOrderNo(), "", result.getDebugMessage());
        else payCallback.onPayFailed(order.getCpOrderNo(), "", result.getDebugMessage());
    }

    /**
     * Reports a bought purchase once, with its order's ids and extra data: to the pay of its order (the profile id the
     * flow was given), else to the payment callback while the restore is on; otherwise it waits for the next restore.
     * subs is null when the store didn't say which kind it is: the local order tells.
     */
    private synchronized void report(Purchase purchase, Boolean subs) {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        String cpOrderNo = ids == null ? "" : ids.getObfuscatedProfileId();
        LocalOrderInfo local = find(cpOrderNo);
        boolean sub = subs != null ? subs : local != null && local.isSubs();
        QuickGameManager.QGPaymentCallback callback = order != null && order.getCpOrderNo().equals(cpOrderNo) ? payCallback
                : restoring ? restoreCallback : null;
        if (callback == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || sub && purchase.isAcknowledged() || !delivered.add(purchase.getPurchaseToken())) return;
        String productId = purchase.getProducts().get(0);
        AppSdk.getInstance().deliver(QGDataDeliverConstant.QUICK_PAY_SUCCESS);
        callback.onPaySuccess(cpOrderNo, purchase.getOrderId(), productId, local == null ? "" : local.getExtraParam());
        if (sub) {
            final String orderId = purchase.getOrderId();
            client().acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    r -> AppSdk.getInstance().getSdkCallback().onGooglePlaySub(productId, orderId, true, r.getResponseCode() == BillingClient.BillingResponseCode.OK));
        } else {
            client().consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (r, token) -> { });
        }
    }

    /** The orders kept on the device, by the game's order id. */
    Map<String, LocalOrderInfo> orderInfos() {
        Map<String, LocalOrderInfo> all = new HashMap<>();
        for (String cpOrderNo : orders().getAll().keySet()) all.put(cpOrderNo, find(cpOrderNo));
        return all;
    }

    private LocalOrderInfo find(String cpOrderNo) {
        try {
            return new LocalOrderInfo(orders().getString(cpOrderNo, null));
        } catch (Exception e) {
            return null;
        }
    }

    SharedPreferences orders() {
        return AppSdk.getInstance().getContext().getSharedPreferences("qg_local_orders", Context.MODE_PRIVATE);
    }

    private BillingClient client() {
        if (client == null) {
            client = BillingClient.newBuilder(AppSdk.getInstance().getContext()).setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        }
        return client;
    }

    /** Runs ready once the store is connected; else hands the store's answer and no products to failed. */
    private void connect(final Runnable ready, final ProductDetailsResponseListener failed) {
        if (client().isReady()) {
            ready.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) ready.run();
                else failed.onProductDetailsResponse(result, new ArrayList<>());
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
