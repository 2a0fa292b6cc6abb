package com.galtenor.assetsonly.life;

import android.content.Context;

import com.galtenor.assetsonly.logging.AppLogger;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

/** Runs before one of the app's own SDK processes is killed. */
public class ProcessKiller {
    /** Notes the pid, so that the SDK can tell its own kill from a crash. */
    public static void prepareKill(Context context, int pid) {
        AppLogger.log("ProcessKiller", "kill pid=" + pid);
        PreferencesHelper.putInt(context, "lebian_module_gameinfo", "killedPid", pid);
    }
}
