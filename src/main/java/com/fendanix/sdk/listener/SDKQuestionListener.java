/*
 * Callback with a success or failure message, or a payload-free cancel.
 */
package com.fendanix.sdk.listener;

public interface SDKQuestionListener {
    void onSuccess(String msg);

    void onFail(String msg);

    void onCancel();
}
