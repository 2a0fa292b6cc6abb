package downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Stand-in for the APK-expansion downloader library's launcher (not served): starts the game's
 * download service when the main expansion file (main.<versionCode>.<package>.obb) is missing.
 */
public final class ServiceLauncher {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    private ServiceLauncher() {}

    public static int launch(Context context, Intent alarm, Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        PackageInfo game = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        File main = new File(context.getObbDir(), "main." + game.versionCode + "." + context.getPackageName() + ".obb");
        if (main.isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
