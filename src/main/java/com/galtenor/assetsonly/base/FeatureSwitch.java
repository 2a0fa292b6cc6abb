package com.galtenor.assetsonly.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's switches (USE_LEBIAN, TWLOAD_API_CONTROL, ...): a global setting the game made
 * (LebianSdk.setGlobalSettings*), else the manifest's meta-data of that name, else the default.
 */
public class FeatureSwitch {
    public static boolean isEnabled(Context context, String key, boolean def) {
        Object set = context.getSharedPreferences("lebian_module_global_settings", Context.MODE_PRIVATE).getAll().get(key);
        if (set instanceof Boolean) {
            return (Boolean) set;
        }
        if (set instanceof Integer) {
            return (Integer) set != 0;
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? def : meta.getBoolean(key, def);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
