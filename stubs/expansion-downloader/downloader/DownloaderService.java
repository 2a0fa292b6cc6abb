package downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Stand-in for the APK-expansion downloader library's service (not served): it asks the store's
 * licence service (LicenceServer) for the expansion files and shows the state it ends in. The
 * licence stand-in always refuses, so the download ends unlicensed (string state_failed_unlicensed).
 */
public abstract class DownloaderService extends Service {
    public static final int STATE_FAILED_UNLICENSED = 15;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!LicenceServer.allows(this)) {
            setState(STATE_FAILED_UNLICENSED, "state_failed_unlicensed");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void setState(int newState, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("downloader", "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "downloader");
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_warning).setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
            .setContentText(getString(getResources().getIdentifier(text, "string", getPackageName())));
        manager.notify(newState, builder.build());
    }
}
