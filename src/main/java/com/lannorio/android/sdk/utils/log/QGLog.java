/*
 * Thin static wrappers over android.util.Log; LogException logs the exception's text and stack
 * trace under the tag QGLog.
 */
package com.lannorio.android.sdk.utils.log;

import android.util.Log;

public class QGLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogException(Exception e) {
        Log.e("QGLog", String.valueOf(e), e);
    }
}
