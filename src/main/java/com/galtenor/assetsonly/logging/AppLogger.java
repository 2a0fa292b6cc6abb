/*
 * Maps the SDK's logging names onto Android's Log levels, with several names sharing one level;
 * tag and message pass through unchanged.
 */
package com.galtenor.assetsonly.logging;

import android.util.Log;

/** The SDK's log, under the names its files call. */
public class AppLogger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Writes at the same error level as error.
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debugThrowable(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }
}
