/*
 * A single callback that receives the Play Billing product details a query returned.
 */
package com.lannorio.android.sdk.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface QueryGoogleSkuV5Listener {
    void onResult(List<ProductDetails> productDetails);
}
