package auth.login;

import android.app.Activity;
import android.content.Intent;

/**
 * Facebook sign-in of the login screens. Facebook Login itself comes in with the third-party
 * sign-in work; until then a login is reported as cancelled and a logout only told.
 */
public class FacebookLoginHelper {
    private LogoutListener listener;

    public void setCallback(LogoutListener listener) {
        this.listener = listener;
    }

    public void init() {
    }

    public void login(Activity activity) {
        listener.onCancel();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void logout() {
        if (listener != null) listener.onLogout();
    }
}
