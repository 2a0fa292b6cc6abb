/*
 * Contract for Firebase messaging events: token refresh, incoming messages, and the outcome of a
 * token fetch.
 */
package com.lannorio.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

public interface HWFirebaseCallback {
    void onNewToken(String token);

    void onMessageReceived(RemoteMessage remoteMessage);

    void onGetToken(boolean isSuccess,String token);
}
