package com.fendanix.ts.gp;

import android.app.Application;

import com.fendanix.sdk.external.OverSeaPlatform;
import com.galtenor.assetsonly.LebianSdk;

/**
 * The game's Application: the update SDK and the publishing SDK ask to be started from its onCreate.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LebianSdk.setPrivacyChecked(this);
        OverSeaPlatform.getInstance().InitInApplication(this);
    }
}
