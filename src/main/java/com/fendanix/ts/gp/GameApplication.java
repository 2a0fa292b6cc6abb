package com.fendanix.ts.gp;

import android.app.Application;

import com.galtenor.assetsonly.LebianSdk;

/**
 * The game's Application: the update SDK asks to be started from its onCreate.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LebianSdk.setPrivacyChecked(this);
    }
}
