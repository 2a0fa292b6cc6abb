package com.galtenor.assetsonly.settings;

import android.content.Context;

import com.galtenor.assetsonly.base.FeatureSwitch;
import com.galtenor.assetsonly.config.SettingsConfig;

/** The global settings (LebianSdk.setGlobalSettings*, else manifest meta-data) as the SDK's services read them. */
public class GlobalSettings implements SettingsConfig {
    private final Context context;

    public GlobalSettings(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAutoVerifyEnabled() {
        return FeatureSwitch.isEnabled(context, "enable_auto_verify", false);
    }
}
