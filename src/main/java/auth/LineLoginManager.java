package auth;

import auth.login.LogoutListener;

/** LINE sign-out: no LINE session is kept on this side, so a logout is only told to the listener. */
public class LineLoginManager {
    private LogoutListener listener;

    public void setLogoutListener(LogoutListener listener) {
        this.listener = listener;
    }

    public void logout() {
        if (listener != null) listener.onLogout();
    }
}
