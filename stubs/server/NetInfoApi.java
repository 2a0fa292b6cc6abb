package server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the publishing layer's network report server (under /netinfo/): keeps the reports
 * it is sent (key = md5 of gameId, deviceId, channelId, ",," and the salt).
 */
public class NetInfoApi extends Api {
    public static final String SALT = "SIGN_SALT_PLACEHOLDER";
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    @Override
    public String path() {
        return "/netinfo/";
    }

    @Override
    protected Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        if (!path.equals("/netinfo/clientNetInfo")) throw new IllegalArgumentException("no such path");
        if (!OpenApi.md5(p.get("gameId") + p.get("deviceId") + p.get("channelId") + ",," + SALT).equals(p.get("key"))) {
            throw new IllegalArgumentException("sign refused");
        }
        reports.add(p);
        return new JSONObject().put("code", 200);
    }
}
