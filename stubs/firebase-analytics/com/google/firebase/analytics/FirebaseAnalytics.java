package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics (not served): keeps whether collection is on and the consent
 * given, and prints what it would send to Google's analytics servers as "[firebase-analytics] ...".
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;
    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        System.out.println("[firebase-analytics] collection " + (enabled ? "enabled" : "disabled"));
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
        System.out.println("[firebase-analytics] consent " + consent);
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) System.out.println("[firebase-analytics] event " + name + " " + params);
    }
}
