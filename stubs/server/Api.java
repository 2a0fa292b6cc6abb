package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in server part: one outside HTTP API of the stand-in server (StubServer). It answers the
 * requests under its path from its own state; the query, form and JSON body fields arrive as params.
 */
public abstract class Api implements HttpHandler {

    /** The path this API answers under, such as "/update/". */
    public abstract String path();

    /** Answers one request: a String or byte[] body, sent with status 200. */
    protected abstract Object answer(String path, Map<String, String> params, byte[] body) throws Exception;

    @Override
    public void handle(HttpExchange exchange) {
        try (exchange) {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> k = json.keys(); k.hasNext(); ) {
                    String key = k.next();
                    params.put(key, json.optString(key));
                }
            } else if (text.contains("=")) {
                parseForm(text, params);
            }
            String path = exchange.getRequestURI().getPath();
            log(exchange.getRequestMethod() + " " + path + " " + params);
            Object reply;
            int status = 200;
            try {
                reply = answer(path, params, body);
            } catch (Exception e) {
                log("error " + e);
                reply = String.valueOf(e);
                status = 500;
            }
            byte[] out = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(out);
            }
        } catch (Exception e) {
            log("error " + e);
        }
    }

    /** Prints a line of the server's log. */
    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
