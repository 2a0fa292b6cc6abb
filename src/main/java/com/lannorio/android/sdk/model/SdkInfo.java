package com.lannorio.android.sdk.model;

import android.content.SharedPreferences;

/** The login this device stored last: user id, name, token and the code of the way it logged in. */
public class SdkInfo {
    private final SharedPreferences prefs;

    SdkInfo(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getUserId() { return prefs.getString("userId", ""); }
    public String getUserName() { return prefs.getString("userName", ""); }
    public String getUserToken() { return prefs.getString("userToken", ""); }

    /** The stored login's new token, so a later start logs in with it. */
    public void updateToken(String token) {
        prefs.edit().putString("userToken", token).apply();
    }

    /** Notes when the stored token was last used to log in. */
    public void markUsed() {
        prefs.edit().putLong("usedAt", System.currentTimeMillis()).apply();
    }
}
