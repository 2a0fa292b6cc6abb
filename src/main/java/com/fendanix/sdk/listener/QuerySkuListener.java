/*
 * Callback with a success message, or a failure carrying no message.
 */
package com.fendanix.sdk.listener;

public interface QuerySkuListener {
    void onSuccess(String msg);
    void onFail();
}
