package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the update SDK's key attestation upload (/update/uploadsign.php): it keeps each
 * upload and answers "success" to one that names the package and carries a certificate chain.
 */
public final class SignApi extends Api {
    private static final List<Map<String, String>> uploads = new ArrayList<>();

    @Override
    public String path() {
        return "/update/uploadsign.php";
    }

    @Override
    protected Object answer(String path, Map<String, String> params, byte[] body) {
        synchronized (uploads) {
            uploads.add(params);
        }
        boolean ok = !params.getOrDefault("pkg", "").isEmpty() && params.getOrDefault("sign", "").startsWith("\"");
        return ok ? "success" : "fail";
    }

    /** The uploads so far, oldest first. */
    public static List<Map<String, String>> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }
}
