package com.galtenor.assetsonly.compat;

import android.os.Build;

/** Facts about the device's system. */
public class DeviceInfo {
    /** True on systems that start activities from an application context as Android documents (8.0 on). */
    public static boolean isCompatibleRom() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
