package engine;

import android.app.Application;

import com.galtenor.assetsonly.LebianSdk;

/**
 * Stand-in for the game's Application (the host program's): in onCreate it starts the update SDK,
 * as the SDK asks the game to, with the player's privacy consent given.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LebianSdk.setPrivacyChecked(this);
    }
}
