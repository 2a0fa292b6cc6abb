package engine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavo.core.NativeActivityDriven;

import org.robolectric.Shadows;

/**
 * Stand-in for the game engine's activity: it builds the engine bridge's NativeActivityDriven and
 * forwards its lifecycle to it, as the native game's activity does. The manifest's install-time permissions are
 * granted, as a device does at install (Robolectric grants none).
 */
public class GameActivity extends Activity {
    public NativeActivityDriven driven;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Shadows.shadowOf(getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        driven = new NativeActivityDriven(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        driven.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        driven.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        driven.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        driven.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        driven.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        driven.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        driven.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
