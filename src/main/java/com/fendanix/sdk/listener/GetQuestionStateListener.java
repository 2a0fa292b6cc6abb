/*
 * Show-or-dismiss signal, driven by getQuestionnaireState's result in BaseSDKHttpRequest.
 */
package com.fendanix.sdk.listener;

public interface GetQuestionStateListener {
    void questionStateShow();
    void questionStateDismiss();
}
