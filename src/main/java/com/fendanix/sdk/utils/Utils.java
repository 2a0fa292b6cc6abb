/*
 * Gathers device identifiers (a system serial property, the Google advertising ID and ANDROID_ID)
 * and hashes them with Build fields into one MD5-based device ID. getDeviceUniqueId calls the
 * other getters, so it carries getADID's rule against running on a thread named "main".
 */
package com.fendanix.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public class Utils {

    public static String getSerialNumber(){
        String serial = "";
        try {
            if (TextUtils.isEmpty(serial)) {
                // SystemProperties is read by reflection, and "unknown" comes back when the
                // property is unset; any reflection failure silently leaves the result as "".
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
            }
        } catch (Exception ignored) {
        }
        return serial;
    }

    public static String cachedAdid = "";
    /**
     * 获取ADID
     */
    public static String getADID(Context context) {
        // The ID is cached in a static field after the first non-empty result, and an empty cache
        // makes every call retry the lookup.
        if (!TextUtils.isEmpty(cachedAdid)) {
            return cachedAdid;
        }
        // AdvertisingIdClient must not run on the main thread, so callers on a thread named "main"
        // get a RuntimeException, which getDeviceUniqueId does not catch.
        if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
            // We are on main thread
            throw new RuntimeException("cannot get adid in UIthread");
        }
        try {
            String adid;
            AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
            adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            cachedAdid = adid;
        } catch (Exception e) {
            cachedAdid = "";
        }

        // A null ID from getId becomes "", so this method never returns null.
        if (TextUtils.isEmpty(cachedAdid)) {
            cachedAdid = "";
        }

        return cachedAdid;
    }

    public static String getAndroidId(Context context) {
        String android_id;
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            android_id = "";
        }
        return android_id;
    }

    public static String getDeviceUniqueId(Context context) {
        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        String oriDeviceId = "";
        oriDeviceId = Build.BOARD + Build.BRAND + Arrays.toString(Build.SUPPORTED_ABIS)
                + Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER;

        String adid = getADID(context);
        FTSDKUtils.logD("googleadid:" + adid);
        String androidId = getAndroidId(context);
        String serial = getSerialNumber();
        // Each empty identifier adds the literal "null" in its place, so a missing value still
        // changes the hashed string in a fixed way.
        oriDeviceId += TextUtils.isEmpty(adid) ? "null" : adid;
        oriDeviceId += TextUtils.isEmpty(androidId) ? "null" : androidId;
        oriDeviceId += TextUtils.isEmpty(serial) ? "null" : serial;

        FTSDKUtils.logD("getDeviceUniqueId:" + oriDeviceId);

        mDigest.update(oriDeviceId.getBytes(), 0, oriDeviceId.length());
        byte[] md5bytes = mDigest.digest();
        StringBuilder strBuilder = new StringBuilder();
        for (byte md5byte : md5bytes) {
            int md5InterValue = md5byte & 0xFF;
            // Values 0 to 15 get a leading zero so each byte gives two hex digits; 0x0A becomes
            // "0a" and then "0A" after the final uppercasing, for 32 characters in all.
            if (md5InterValue <= 15) {
                strBuilder.append("0");
            }
            strBuilder.append(Integer.toHexString(md5InterValue));
        }
        // Returns the generated string
        return strBuilder.toString().toUpperCase(Locale.ENGLISH);
    }
}
