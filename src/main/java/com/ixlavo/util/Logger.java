package com.ixlavo.util;

import android.util.Log;

/**
 * Log output of the engine bridge.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }//END_FUNC

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }//END_FUNC
}//END_CLASS
