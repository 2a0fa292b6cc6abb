/*
 * Opens HTTP connections with 15-second connect and read timeouts and runs GET requests on them,
 * reading the whole answer into an HttpResponse as UTF-8 text. httpGet goes through
 * openConnection, so both share those timeouts.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;

import com.galtenor.assetsonly.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The SDK's HTTP. */
public class NetworkUtil {
    public static HttpURLConnection openConnection(URL url, Context context) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);
        return conn;
    }

    /** A GET; never null, statusCode -1 when the server can't be reached. */
    public static HttpResponse httpGet(String url, Context context) {
        HttpResponse resp = new HttpResponse();
        try {
            HttpURLConnection conn = openConnection(new URL(url), context);
            // getResponseCode sends the request; answers of 400 and up carry their body in the
            // error stream, which can be null, hence the null check in the read loop.
            int status = conn.getResponseCode();
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, and the loop stops on any count not
                // above zero.
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                resp.body = out.toString("UTF-8");
            }
            // The status is set only after the body was read, so a failed read leaves -1 even when
            // the server answered.
            resp.statusCode = status;
            conn.disconnect();
        } catch (IOException e) {
            resp.statusCode = -1;
        }
        return resp;
    }
}
