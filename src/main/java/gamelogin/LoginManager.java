package gamelogin;

import android.app.Activity;

import auth.login.LogoutListener;

/**
 * Play Games sign-in. Play Games services come in with the third-party sign-in work; until then no
 * Play Games account is signed in and a sign-in ends as cancelled.
 */
public class LoginManager {
    public static final LoginManager instance = new LoginManager();

    public void startLogin(Activity activity, LogoutListener listener) {
        listener.onCancel();
    }
}
