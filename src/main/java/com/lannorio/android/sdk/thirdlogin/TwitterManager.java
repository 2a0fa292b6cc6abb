package com.lannorio.android.sdk.thirdlogin;

import auth.login.LogoutListener;

/** Twitter sign-out: no Twitter session is kept on this side, so a logout is only told to the listener. */
public class TwitterManager {
    private LogoutListener listener;

    public void setLogoutListener(LogoutListener listener) {
        this.listener = listener;
    }

    public void logout() {
        if (listener != null) listener.onLogout();
    }
}
