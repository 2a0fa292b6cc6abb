/*
 * Writes one info line under the tag QGLoginTracker for each way of login. The methods are static,
 * keep no state and can be called in any order.
 */
package tracking;

import android.util.Log;

/** Logs which way of login the user takes. */
public class LoginTracker {
    public static void trackGuestLogin() {
        Log.i("QGLoginTracker", "login guest");
    }

    public static void trackAccountLogin() {
        Log.i("QGLoginTracker", "login account");
    }

    /**
     * openType is appended as given, so a null prints as "null".
     */
    public static void trackThirdPartyLogin(String openType) {
        Log.i("QGLoginTracker", "login third party " + openType);
    }

    public static void trackFacebookLogin() {
        Log.i("QGLoginTracker", "login facebook");
    }

    public static void trackGoogleLogin() {
        Log.i("QGLoginTracker", "login google");
    }
}
