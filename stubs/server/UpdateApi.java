package server;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Stand-in for the update SDK's update server (/update/): the game's version check (check), the
 * offered package (package/<name>), the lists of the full resources (reslist?dlsType=1, and 2 for
 * the second pass; "name size md5" a line) and their files (res/<name>). Its files are made here
 * from fixed seeds; a test may offer another package.
 */
public final class UpdateApi extends Api {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> lists = new ConcurrentHashMap<>();
    private static volatile JSONObject offer;

    static {
        reset();
    }

    @Override
    public String path() {
        return "/update/";
    }

    @Override
    protected Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        String name = path.substring(path().length());
        if (name.equals("check")) {
            int verCode = Integer.parseInt(params.getOrDefault("vercode", "0"));
            JSONObject o = offer;
            return verCode < o.getInt("vercode") ? new JSONObject(o.toString()).put("result", 1).toString() : "{\"result\":0}";
        }
        if (name.equals("reslist")) {
            return String.join("\n", lists.getOrDefault(params.get("dlsType"), new ArrayList<>()));
        }
        byte[] file = files.get(name);
        if (file == null) throw new FileNotFoundException(path);
        return file;
    }

    /** Back to the default offer (version 48, an APK to install) and resources. */
    public static synchronized void reset() {
        files.clear();
        lists.clear();
        resource("1", "base.pak", 40000);
        resource("1", "maps.pak", 30000);
        resource("2", "voice.pak", 20000);
        offer(48, "1.0.1", "game-48.apk", zip(150000), true);
    }

    /** Offers a package of that version: an APK to install, or (install false) a zip of resources to apply. */
    public static void offer(int verCode, String version, String name, byte[] content, boolean install) {
        files.put("package/" + name, content);
        try {
            offer = new JSONObject().put("vercode", verCode).put("version", version).put("name", name)
                .put("url", StubServer.ROOT + "/update/package/" + name).put("size", content.length)
                .put("md5", md5(content)).put("install", install).put("force", false);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the offer's MD5 differ from its file, as for a package changed on the way. */
    public static void corruptOffer() throws org.json.JSONException {
        offer.put("md5", md5(new byte[0]));
    }

    /** A zip of one entry of n bytes. */
    public static byte[] zip(int n) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/data.bin"));
                zip.write(bytes(n, n));
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resource(String pass, String name, int size) {
        byte[] content = bytes(size, name.hashCode());
        files.put("res/" + name, content);
        lists.computeIfAbsent(pass, k -> new ArrayList<>()).add(name + " " + size + " " + md5(content));
    }

    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
