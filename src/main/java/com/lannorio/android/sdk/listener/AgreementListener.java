/*
 * A single callback that tells whether the user allowed, given on dismissal.
 */
package com.lannorio.android.sdk.listener;

public interface AgreementListener {
    void onDismiss(boolean isAllow);
}
