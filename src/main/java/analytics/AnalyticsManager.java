package analytics;

import android.util.Log;

/** Logs a new user's registration for the analytics of the game. */
public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void trackRegistration(String uid, String nickName) {
        Log.i("QGAnalytics", "registration " + uid + " " + nickName);
    }
}
