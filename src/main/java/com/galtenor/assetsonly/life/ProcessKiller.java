package com.galtenor.assetsonly.life;

import android.content.Context;

import com.galtenor.assetsonly.logging.AppLogger;

/** Runs before one of the app's own SDK processes is killed. */
public class ProcessKiller {
    /** The update core keeps no state in that process to save, so the kill is only logged. */
    public static void prepareKill(Context context, int pid) {
        AppLogger.log("ProcessKiller", "kill pid=" + pid + " of " + context.getPackageName());
    }
}
