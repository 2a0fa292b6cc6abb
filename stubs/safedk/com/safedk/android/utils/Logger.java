package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK's Logger (not served): the line its instrumentation writes before a call. */
public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
