package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Settings of the account layer and the one way a password is encoded before it is sent. */
public class CryptoUtil {

    /** True while the game runs as a pre-registration build (manifest meta-data "isPreRegistration"). */
    public static boolean isPreregistration(Context context) {
        return getBoolean(context, "isPreRegistration");
    }

    /** The SHA-256 of the password in hex; null stays null. */
    public static String encodePassword(String password) {
        if (password == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A boolean manifest meta-data value of the application; false when absent. */
    public static boolean getBoolean(Context context, String key) {
        Bundle meta = metaData(context);
        return meta != null && meta.getBoolean(key);
    }

    /** The string resource of that name, else the manifest meta-data of that name, else "". */
    public static String getResourceString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id != 0) return context.getString(id);
        Bundle meta = metaData(context);
        return meta == null ? "" : String.valueOf(meta.getString(name, ""));
    }

    public static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
