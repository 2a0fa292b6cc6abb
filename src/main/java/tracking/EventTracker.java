package tracking;

import android.util.Log;

/** Logs the account events of the session: logins and new registrations. */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackLogin() {
        Log.i("QGEventTracker", "login");
    }

    public void trackRegistration(String uid, String nickName) {
        Log.i("QGEventTracker", "registration " + uid + " " + nickName);
    }
}
