package com.galtenor.assetsonly.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.galtenor.assetsonly.logging.AppLogger;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

import java.util.Locale;

/**
 * The SDK's common helpers: the privacy consent, the network, the core's service, and the
 * settings of the manifest (the update server's URL roots LEBIAN_URL_ROOT and LEBIAN_URL_ROOT_<key>,
 * MainChId, ClientChId).
 */
public class BaseUtil {
    private final Context context;

    public static BaseUtil getInstance(Context context) {
        return new BaseUtil(context);
    }

    private BaseUtil(Context context) {
        this.context = context;
    }

    /** Whether the game has told the SDK that the player agreed to the privacy terms (allowPermission). */
    public static boolean isPrivacyAgreed(Context context) {
        return PreferencesHelper.getBoolean(context, "lebian_module_privacy", "agreed", false);
    }

    /** Lets the SDK read and send the device's data: the privacy terms are agreed. */
    public static void allowPermission(Context context) {
        PreferencesHelper.putBoolean(context, "lebian_module_privacy", "agreed", true);
    }

    /** Starts the core's service; a refused start (e.g. from the background) is only logged. */
    public static void startService(Intent intent, Context context) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            AppLogger.error("BaseUtil", "startService " + intent + ": " + e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** False when the player's data saver forbids this app's background data. */
    public static boolean isNetworkAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
            || connectivity(context).getRestrictBackgroundStatus() != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /** True on a metered (mobile data) connection. */
    public static boolean isDataConnection(Context context) {
        return connectivity(context).isActiveNetworkMetered();
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ClassLoader getClassLoader(Context context) {
        return context.getClassLoader();
    }

    public String getUrlRoot() {
        return String.valueOf(meta().get("LEBIAN_URL_ROOT"));
    }

    /** The root of one of the update server's parts ("s": statistics), else the common root. */
    public String getUrlRoot(String key) {
        Object root = meta().get("LEBIAN_URL_ROOT_" + key.toUpperCase(Locale.ROOT));
        return root != null ? root.toString() : getUrlRoot();
    }

    public int getChannelId() {
        return meta().getInt("MainChId");
    }

    public String getCpMeta() {
        return String.valueOf(meta().get("ClientChId"));
    }

    /** The version code of the package at apkPath, else of the installed game; 0 if neither is known. */
    public int getVerCode(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        try {
            return (info != null ? info : pm.getPackageInfo(context.getPackageName(), 0)).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private Bundle meta() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta != null ? meta : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
