/*
 * Firebase messaging service that logs delivery events and forwards new tokens and notification
 * messages. In onCreate it caches whatever callback HWFirebaseManager returns at that moment. Each
 * new token is stored in the manager before the manager and the callback are told about it.
 */
package com.lannorio.android.sdk.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class HWFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG = "QGquickgame";
    /**
     * Static, so the latest notification body is shared across service instances.
     */
    private static String messageBody;

    private HWFirebaseCallback callback;


    @Override
    public void onCreate() {
        super.onCreate();

        callback = HWFirebaseManager.getInstance(this.getApplicationContext()).getCallback();
    }


    @Override
    public void onDeletedMessages() {
        Log.d(TAG, "onDeletedMessages");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages with no notification payload stop here, so the callback never
        // receives them.
        if (remoteMessage.getNotification() == null)
            return;

        messageBody = remoteMessage.getNotification().getBody();

        Log.e(TAG, "消息from:" + remoteMessage.getFrom());
        Log.e(TAG, "消息data:" + remoteMessage.getData());
        Log.e(TAG, "消息Title:" + remoteMessage.getNotification().getTitle());
        Log.e(TAG, "消息messageBody:" + messageBody);
        Log.e(TAG, "消息clickAction:" + remoteMessage.getNotification().getClickAction());


        // Null when the manager held no callback at the time onCreate ran.
        if (callback != null)
            callback.onMessageReceived(remoteMessage);
    }

    @Override
    public void onMessageSent(String data) {
        Log.d(TAG, "onMessageSent:" + data);
    }

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token");

        // The token is stored first, so it is already set when the manager's onNewToken runs.
        HWFirebaseManager.getInstance(this.getApplicationContext()).setToken(token);

        HWFirebaseManager.getInstance(this.getApplicationContext()).onNewToken();

        if (callback != null)
            callback.onNewToken(token);
    }
}
