package com.galtenor.assetsonly;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtenor.assetsonly.base.BroadcastCompat;
import com.galtenor.assetsonly.base.KeyStoreAttestation;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.settings.GlobalSettings;

import java.io.File;

/**
 * Stand-in for the update core's helper, which the game receives in the update SDK's plug-in: one
 * class under the names LebianSdk uses for it. It holds the game's application from
 * LebianSdk.setPrivacyChecked on, hands KeyStoreAttestation the token of LebianSdk.verify, and knows
 * where the core (main.BGService) keeps the downloaded package and the update it applied.
 */
public class LBSdkHelper extends ContextWrapper {
    private static LBSdkHelper instance;
    private boolean attached;

    private LBSdkHelper(Context base) {
        super(base);
    }

    public static synchronized LBSdkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LBSdkHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The SDK's application (the helper, with its services); null until the game starts the SDK. */
    public static LBSdkHelper getApplication() {
        return instance;
    }

    /** The SDK's start in the game's Application.onCreate: from now on LebianSdk.verify reaches KeyStoreAttestation. */
    public synchronized void attachBaseContext(Application application, Context base) {
        if (attached) {
            return;
        }
        attached = true;
        BroadcastCompat.registerReceiver(application, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                KeyStoreAttestation.getInstance(context.getApplicationContext()).setToken(intent.getStringExtra("token"));
            }
        }, new IntentFilter("com.galtenor.open.action.verify"));
    }

    public Object getService(String name) {
        return "GlobalSettings".equals(name) ? new GlobalSettings(this) : null;
    }

    /** Code 2 {Context, Integer flags}: the game's PackageInfo, at the version of the update the core applied. */
    public Object invoke(int code, Object[] args) {
        if (code != 2) {
            return null;
        }
        Context context = (Context) args[0];
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), (Integer) args[1]);
            int updated = PreferencesHelper.getInt(context, "lebian_module_gameinfo", "updatedVerCode", 0);
            if (updated > info.versionCode) {
                info.versionCode = updated;
                info.versionName = PreferencesHelper.getString(context, "lebian_module_gameinfo", "updatedVersion", info.versionName);
            }
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The last complete package to install that the core downloaded, or null. */
    public static String getApkPath(Context context) {
        return PreferencesHelper.getString(context, "lebian_module_gameinfo", "apkPath", null);
    }

    /** Where the core extracts the resources of an update, or null before the SDK started. */
    public static String getHotResPath() {
        return instance == null ? null : new File(instance.getFilesDir(), "lebian/hotres").getPath();
    }
}
