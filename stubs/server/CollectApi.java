package server;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the publishing layer's statistics (collect) server (under /collect/): keeps each
 * event it is sent, as the path's name followed by its fields, so a run can read what arrived.
 * key = md5 of gameId, deviceId (and userId for the role and payment events) and the salt.
 */
public class CollectApi extends Api {
    public static final String SALT = "YOUR_SIGN_SALT";
    private static final List<String> PATHS = Arrays.asList("appLaunch", "gameActivation", "customEvent", "userAttribute", "appPrePay", "userNewLogin");
    private static final List<String> BY_USER = Arrays.asList("userAttribute", "appPrePay", "userNewLogin");
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** While true the API answers every request with an error, as a server that is down. */
    public static volatile boolean down;

    @Override
    public String path() {
        return "/collect/";
    }

    @Override
    protected Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        if (down) throw new IllegalStateException("the collect API is down");
        String name = path.substring("/collect/".length());
        if (!PATHS.contains(name)) throw new IllegalArgumentException("no such path");
        String signed = p.get("gameId") + p.get("deviceId") + (BY_USER.contains(name) ? p.get("userId") : "") + SALT;
        if (!OpenApi.md5(signed).equals(p.get("key"))) throw new IllegalArgumentException("sign refused");
        events.add(name + " " + p);
        return new JSONObject().put("code", 200);
    }
}
