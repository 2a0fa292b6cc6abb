package com.galtenor.assetsonly.base;

import android.content.ComponentName;
import android.content.Context;

import com.galtenor.assetsonly.LebianSdk;

/** Whether the update core (the plug-in's BGService) is there for LebianSdk to talk to. */
public class SdkManager {
    private static final String CORE = "com.galtenor.assetsonly.main.BGService";
    private final Context context;

    public static SdkManager getInstance(Context context) {
        return new SdkManager(context);
    }

    private SdkManager(Context context) {
        this.context = context;
    }

    /** True when the core's service is declared and its class loads; LebianSdk.MUST_CL is then the core's loader. */
    public boolean sdkExists() {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, CORE), 0);
            LebianSdk.MUST_CL = Class.forName(CORE, false, BaseUtil.getClassLoader(context)).getClassLoader();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
