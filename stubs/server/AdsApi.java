package server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad backend (under /ads/): answers a game's client-info report with the ad list
 * it keeps (adId, adFormat 1001 rewarded or 1002 interstitial, platformAdId: the MAX ad unit) and
 * keeps each report and each ad event it gets, so a run can read what arrived.
 */
public class AdsApi extends Api {
    public static final JSONArray ads = new JSONArray();
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    public static final List<String> events = new CopyOnWriteArrayList<>();

    static {
        ad("1001", "1001", "0a1b2c3d4e5f6a7b");
        ad("1002", "1002", "1b2c3d4e5f6a7b8c");
    }

    /** Puts an ad in the list the backend gives: the game's adId, its format and the MAX ad unit. */
    public static void ad(String adId, String adFormat, String platformAdId) {
        ads.put(new JSONObject(Map.of("adId", adId, "adFormat", adFormat, "platformAdId", platformAdId)));
    }

    @Override
    public String path() {
        return "/ads/";
    }

    @Override
    protected Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        if (p.getOrDefault("appId", "").isEmpty()) throw new IllegalArgumentException("no appId");
        switch (path.substring("/ads/".length())) {
            case "clientInfo":
                reports.add(p.toString());
                return new JSONObject().put("code", 0).put("ads", ads);
            case "event":
                if (p.getOrDefault("dataType", "").isEmpty()) throw new IllegalArgumentException("no dataType");
                events.add(p.get("dataType") + " " + p);
                return new JSONObject().put("code", 0);
            default:
                throw new IllegalArgumentException("no such path");
        }
    }
}
