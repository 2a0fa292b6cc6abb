package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the publishing layer's open API (under /openapi/): a player's region, from the
 * country the device reports until the game reports the player's area (callback), kept per user.
 * Both requests are signed: md5 of their fields as sorted "k=v&" pairs, then the time.
 */
public class OpenApi extends Api {
    /** While true the API answers every request with an error, as a server that is down. */
    public static volatile boolean down;
    /** The area each player is in, as the game reported it. */
    public static final Map<String, String> areas = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/openapi/";
    }

    @Override
    protected Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        if (down) throw new IllegalStateException("the open API is down");
        Map<String, String> signed = new TreeMap<>(p);
        String sign = signed.remove("sign"), time = signed.remove("time");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        if (sign == null || !sign.equals(md5(text + time))) throw new IllegalArgumentException("sign refused");
        String user = p.getOrDefault("userId", "");
        switch (path) {
            case "/openapi/open/sdk/ipinfo/area": {
                String area = areas.getOrDefault(user, p.getOrDefault("countryCode", "").toUpperCase());
                JSONObject data = new JSONObject().put("area", area).put("exclusiveServer", "0").put("userType", areas.containsKey(user) ? "1" : "0");
                return new JSONObject(data.toString()).put("code", 200).put("data", data);
            }
            case "/openapi/open/sdk/ipinfo/callback":
                areas.put(user, p.get("areaId"));
                return new JSONObject().put("code", 200);
            default:
                throw new IllegalArgumentException("no such path");
        }
    }

    /** Lowercase hex md5 of the text's UTF-8 bytes, the publishing layer's signature (also used by its other APIs here). */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
