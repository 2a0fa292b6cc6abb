package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the update SDK's statistics (/stat/sdkstatistics.php?action=N&data=<Base64 JSON>):
 * it keeps each report's JSON, with its action as "action".
 */
public final class StatisticsApi extends Api {
    private static final List<JSONObject> reports = new ArrayList<>();

    @Override
    public String path() {
        return "/stat/";
    }

    @Override
    protected Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        if (!path.endsWith("/sdkstatistics.php")) throw new IllegalArgumentException("no API " + path);
        String data = params.getOrDefault("data", "").replaceAll("\\s", "");
        JSONObject report = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        report.put("action", params.get("action"));
        synchronized (reports) {
            reports.add(report);
        }
        return "ok";
    }

    /** The reports so far, oldest first. */
    public static List<JSONObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
