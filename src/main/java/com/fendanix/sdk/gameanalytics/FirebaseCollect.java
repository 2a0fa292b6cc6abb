/*
 * Logs a named custom event with its Bundle to Firebase Analytics.
 */
package com.fendanix.sdk.gameanalytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 此类用于collect firebase打点
 */
public class FirebaseCollect {

    //增加自定义事件
    public static void CollectCustomEvent(Context context, String eventName, Bundle params) {
        // No try/catch here, unlike FacebookCollect, so exceptions propagate to the caller.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(eventName, params);
    }
}
