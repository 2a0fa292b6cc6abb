/*
 * Turns the user's two yes/no consent choices into Firebase Analytics consent and an Adjust
 * third-party-sharing record, both from one call of saveOptions on the shared instance. Nothing is
 * kept in this class, so each call sends both choices again.
 */
package com.lannorio.android.sdk.activity;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

/** Applies the user's DMA choices (ad personalization, use of user data) to the consent of Firebase Analytics and Adjust. */
public class DmaManager {
    private static final DmaManager instance = new DmaManager();

    public static DmaManager instance() {
        return instance;
    }

    public void saveOptions(Context context, boolean adPersonalization, boolean userData) {
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, adPersonalization ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, userData ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        FirebaseAnalytics.getInstance(context).setConsent(consent);
        // No overall sharing switch is given, only the granular "google_dma" options below.
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(null);
        // The EEA flag is sent as "1" on every call, whatever the two choices are.
        sharing.addGranularOption("google_dma", "eea", "1");
        sharing.addGranularOption("google_dma", "ad_personalization", adPersonalization ? "1" : "0");
        sharing.addGranularOption("google_dma", "ad_user_data", userData ? "1" : "0");
        Adjust.trackThirdPartySharing(sharing);
    }
}
