/*
 * A single application-wide instance keeps the last FCM token given to setToken. onNewToken sends
 * that token to the account API on one background thread, so reports run one at a time, in call
 * order. Analytics collection is switched on the Firebase Analytics instance of the same
 * application context.
 */
package com.lannorio.android.sdk.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;

/** Push (the device's FCM token, reported to the account API) and Firebase Analytics of the account layer. */
public class HWFirebaseManager {
    private static HWFirebaseManager instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private HWFirebaseCallback callback;
    private String token;

    private HWFirebaseManager(Context context) {
        // Keeps the application context so the static instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized HWFirebaseManager getInstance(Context context) {
        if (instance == null) instance = new HWFirebaseManager(context);
        return instance;
    }

    public HWFirebaseCallback getCallback() {
        return callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Reports the token set last to the account API, off the calling thread. */
    public void onNewToken() {
        // The token is copied before queuing, so a later setToken can't change a report that is
        // already waiting.
        final String pushToken = token;
        executor.execute(() -> {
            try {
                JSONObject reply = ApiRequests.reportNewToken(RequestBuilder.build(context, Collections.singletonMap("pushToken", pushToken)));
                Log.d("HWFirebaseManager", "onNewToken reported: " + reply);
            } catch (Exception e) {
                // A failure is only logged; nothing retries the report.
                Log.e("HWFirebaseManager", "onNewToken not reported", e);
            }
        });
    }

    public void setAnalyticsEnable(boolean enable) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enable);
    }
}
