package account;

import com.lannorio.android.sdk.model.AuthToken;

import org.json.JSONException;
import org.json.JSONObject;

/** The current session of the account layer: the token the last login gave, or null when logged out. */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private volatile AuthToken authToken;
    private Callback callback;

    /** Told of each change of session. */
    public interface Callback {
        void onSessionChanged(AuthToken token);
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
        if (callback != null) callback.onSessionChanged(authToken);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Replaces the session's user data with the account API's answer; false without a session. */
    public boolean updateUserInfo(JSONObject data) {
        AuthToken token = authToken;
        if (token == null || data == null) return false;
        try {
            setAuthToken(AuthToken.parse(new JSONObject().put("authToken", token.getToken()).put("userData", data).toString()));
        } catch (JSONException e) {
            return false;
        }
        return authToken != null;
    }
}
