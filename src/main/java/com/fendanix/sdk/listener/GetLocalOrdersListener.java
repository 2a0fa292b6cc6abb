/*
 * Callback pair receiving a success message or a failure message.
 */
package com.fendanix.sdk.listener;

public interface GetLocalOrdersListener {
    void onSuccess(String msg);
    void onFail(String msg);
}
