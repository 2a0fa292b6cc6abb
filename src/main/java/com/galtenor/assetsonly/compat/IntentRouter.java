package com.galtenor.assetsonly.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.galtenor.assetsonly.LBSdkHelper;
import com.galtenor.assetsonly.logging.AppLogger;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

/** Where the game runs (the SDK's own process, an updated package) and which activity starts it lets through. */
public class IntentRouter {

    /** True in the update core's own process (":lbmain"), which must not query for itself. */
    public static boolean isRunningInOp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Process.myProcessName().endsWith(":lbmain");
    }

    /** True once the update core has applied an update to the game (LBSdkHelper.getHotResPath). */
    public static boolean isAfterUpdate() {
        LBSdkHelper helper = LBSdkHelper.getApplication();
        return helper != null && PreferencesHelper.getInt(helper, "lebian_module_gameinfo", "updatedVerCode", 0) > 0;
    }

    /** Consumes (returns true for) an activity start that the privacy consent does not yet allow. */
    public static boolean intercept(Context context, Intent intent, boolean privacyAgreed) {
        if (!privacyAgreed) {
            AppLogger.log("IntentRouter", "privacy not agreed, not started: " + intent);
        }
        return !privacyAgreed;
    }
}
