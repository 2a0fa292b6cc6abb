/*
 * Callback pair reporting a finish message or an exception message.
 */
package com.fendanix.sdk.listener;

public interface AppReviewListener {
    public void onFinish(String msg);
    public void onException(String msg);
}
