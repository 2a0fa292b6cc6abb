/*
 * Sends to the ad backend's clientInfo and event paths through HttpClient. The init overload
 * should run first: it stores the client info in a static map that every later event copies, and
 * it keeps the reply as ad_info only when the reply has an "ads" key. Each event then sends those
 * fields, its own values as strings and the cached ad_user_info.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfigIds;
import client.HttpClient;
import listener.ResponseHandler;
import net.rentarex.ResponseCallback;
import request.RequestBuilder;
import request.RequestParams;

import org.json.JSONObject;

/**
 * Reports to the ad backend (string resource adsUrl): the client info at init, whose answer, the
 * game's ad list, is kept as ad_info; then each ad event, with that client info and the last show
 * request (ad_user_info).
 */
public final class AdEventTracker {
    /**
     * Shared by both overloads, so an event sent before init goes out without client fields.
     */
    private static final Map<String, String> clientInfo = new HashMap<>();

    private AdEventTracker() {
    }

    public static void trackEvent(Context context, Map<String, String> info, String time) {
        // A later init overwrites matching keys but keeps the older ones.
        clientInfo.putAll(info);
        RequestParams params = new RequestParams(info);
        params.put("time", time);
        final Context app = context.getApplicationContext();
        send(context, "clientInfo", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (((JSONObject) result).has("ads")) AdCacheStore.putString(app, "ad_info", result.toString());
            }

            @Override
            public void onFailure(Object errMsg) {
                Log.d("oasis_ads", "client info: " + errMsg);
            }
        });
    }

    public static void trackEvent(Context context, Map<String, ?> event) {
        RequestParams params = new RequestParams(clientInfo);
        // String.valueOf sends a null event value as "null".
        for (Map.Entry<String, ?> e : event.entrySet()) params.put(e.getKey(), String.valueOf(e.getValue()));
        params.put("adUserInfo", AdCacheStore.getString(context, "ad_user_info"));
        send(context, "event", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Object errMsg) {
                Log.d("oasis_ads", "ad event: " + errMsg);
            }
        });
    }

    private static void send(Context context, String path, RequestParams params, ResponseCallback callback) {
        // The path is appended directly to the adsUrl string, so that URL has to end with its
        // separator.
        HttpClient.send(RequestBuilder.build(context.getString(AppConfigIds.adsUrl) + path, params), new ResponseHandler(callback));
    }
}
