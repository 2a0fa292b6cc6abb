package app.util;

import android.content.Context;

import com.fendanix.sdk.utils.FTSDKUtils;

/**
 * The ad layer's settings and cache: manifest meta-data and app facts (through the publishing
 * layer's FTSDKUtils) and the values it keeps between runs (ad_info, the load and show requests).
 */
public final class AdCacheStore {
    private static final String FILE = "oasis_ads";

    private AdCacheStore() {
    }

    public static String getMetaData(Context context, String key) {
        return FTSDKUtils.getMetaParam(context, key);
    }

    public static String getCountry(Context context) {
        return FTSDKUtils.getCountryZipCode(context);
    }

    public static String getVersionName(Context context) {
        return FTSDKUtils.getVersionName(context);
    }

    public static String getVersionCode(Context context) {
        return FTSDKUtils.getVersionCode(context);
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
