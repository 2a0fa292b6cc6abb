package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's logger (no served package): the call-site markers the SafeDK build tool
 * leaves in the code go to the Android log.
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
