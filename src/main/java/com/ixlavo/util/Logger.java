package com.ixlavo.util;

import android.util.Log;

/**
 * Log output of the engine bridge: b is debug, a is error.
 */
public class Logger {

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }//END_FUNC

    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }//END_FUNC
}//END_CLASS
