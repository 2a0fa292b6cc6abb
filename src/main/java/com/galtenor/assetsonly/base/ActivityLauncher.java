/*
 * Starts activities from the Context the singleton was built with, after first giving IntentRouter
 * the chance to consume the intent based on whether the privacy agreement was accepted. Launching
 * itself goes through a static helper that quietly ignores a null intent.
 */
package com.galtenor.assetsonly.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.galtenor.assetsonly.compat.DeviceInfo;
import com.galtenor.assetsonly.compat.IntentRouter;
import com.safedk.android.utils.Logger;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLauncher {

    private volatile static ActivityLauncher instance;
    private Handler handler;
    private Context context;
    private boolean needsHuaweiWorkaround;

    /**
     * 单例构造器
     */
    public static ActivityLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityLauncher.class) {
                if (instance == null) {
                    instance = new ActivityLauncher(context);
                }
            }
        }
        return instance;
    }


    public void startActivity2(Intent intent) {
        // When IntentRouter reports that it handled the intent, nothing is launched here.
        if (IntentRouter.intercept(context, intent, BaseUtil.isPrivacyAgreed(context))) {
            return;
        }
        startActivityChecked(context, intent);
    }

    /**
     * The constructor is public, so instances beyond the singleton can exist, each keeping its own
     * Context.
     */
    public ActivityLauncher(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        needsHuaweiWorkaround = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
            && !DeviceInfo.isCompatibleRom();
    }

    /**
     * Uses the Context it is given rather than the singleton's, so it can be called without an
     * instance.
     */
    public static void startActivityChecked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
