package com.lannorio.android.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannorio.android.sdk.bean.QGUserData;

import account.AccountManager;

/** Keeps the last login on the device, so a later start can log in again with its token. */
public class QGLocalTokenManager {
    private final SharedPreferences prefs;

    private QGLocalTokenManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("qg_local_token", Context.MODE_PRIVATE);
    }

    public static QGLocalTokenManager getInstance(Context context) {
        return new QGLocalTokenManager(context);
    }

    /** Stores the current session, tagged with how it logged in (11 token, 12 email/reset, 13 account, 14 guest/key). */
    public void saveToken(int loginCode) {
        AuthToken token = AccountManager.getInstance().getAuthToken();
        if (token == null) return;
        QGUserData user = token.getUserData();
        prefs.edit().putString("userId", user.getUid()).putString("userName", user.getUserName())
                .putString("userToken", token.getToken()).putInt("loginCode", loginCode).apply();
    }

    public SdkInfo getToken() {
        return new SdkInfo(prefs);
    }

    public SdkInfo getSdkInfo() {
        return getToken();
    }
}
