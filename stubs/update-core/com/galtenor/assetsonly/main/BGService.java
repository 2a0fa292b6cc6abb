/*
 * onStartCommand picks the work from the text after the last dot of the action. check and download
 * run on TaskExecutor, while the install, store, gamecontrol and bwbxdla requests are handled
 * directly in onStartCommand. The volatile cancelled flag and current task are shared between
 * cancel and a running download. That download polls its DownloadThread every 200 ms and sets
 * status 3 on the task to stop it. Progress broadcasts scale the downloaded bytes to 0–94, then
 * report 95 before the MD5 check, 99 before resources are extracted, 100 when done and -2 after a
 * cancel. send limits every broadcast to the game's own package.
 */
package com.galtenor.assetsonly.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.galtenor.assetsonly.LBSdkHelper;
import com.galtenor.assetsonly.LebianSdk;
import com.galtenor.assetsonly.base.ActivityLauncher;
import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.base.DownloadTask;
import com.galtenor.assetsonly.base.DownloadThread;
import com.galtenor.assetsonly.base.NetworkUtil;
import com.galtenor.assetsonly.checksum.FileChecksum;
import com.galtenor.assetsonly.executor.TaskExecutor;
import com.galtenor.assetsonly.http.HttpResponse;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Stand-in for the update SDK's core service, which the game receives as a separate plug-in. It
 * takes LebianSdk's service intents (com.galtenor.open.action.*), asks the update server
 * (BaseUtil.getUrlRoot) for the game's update, downloads the offered package with DownloadThread,
 * checks its size and MD5, installs it or applies its resources, and answers with the broadcasts
 * LebianSdk listens for. It prints what it asks of the system as "[update-core] ...".
 */
public class BGService extends Service {
    private static final String ACTION = "com.galtenor.open.action.";
    private static final String GAMEINFO = "lebian_module_gameinfo";
    private volatile DownloadTask current;
    private volatile boolean cancelled;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        String action = intent == null ? "" : String.valueOf(intent.getAction());
        switch (action.substring(action.lastIndexOf('.') + 1)) {
            case "gameverchk":
                if (intent.getBooleanExtra("canceldownloading", false)) {
                    cancel();
                } else {
                    TaskExecutor.getInstance().execute(() -> check(intent));
                }
                break;
            case "startdownload":
                TaskExecutor.getInstance().execute(() -> download((GameDetail) intent.getSerializableExtra("gameDetail")));
                break;
            case "install":
                GameDetail detail = (GameDetail) intent.getSerializableExtra("gameDetail");
                install(detail.file(this));
                break;
            case "overinstall":
                install(new File(intent.getStringExtra("apkPath")));
                break;
            case "switchGooglePlay":
                launch("store page", new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case "gamecontrol":
                control(intent.getIntExtra("type", 0));
                break;
            case "bwbxdla":
                if (intent.getBooleanExtra("cancel", false)) {
                    BwbxUtilHelper.downloadAllControl(this, true);
                } else {
                    BwbxUtilHelper.download(this, intent.getIntExtra("dlsType", 1), false);
                }
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    /** Asks the update server for the game's update: updateInfo, then the prompt for the offer. */
    private void check(Intent intent) {
        cancelled = false;
        try {
            if (!BaseUtil.isNetworkAvailable(this)) {
                send(new Intent(getPackageName() + LebianSdk.ACTION_NOTIFY));
                return;
            }
            PackageInfo game = LebianSdk.getHostPackageInfo(this);
            StringBuilder url = new StringBuilder(BaseUtil.getInstance(this).getUrlRoot()).append("check?pkg=").append(getPackageName())
                .append("&vercode=").append(game.versionCode).append("&channel=").append(encode(intent.getStringExtra("customChannel")));
            Bundle params = intent.getBundleExtra("custParams");
            for (String key : params == null ? new Bundle().keySet() : params.keySet()) {
                url.append('&').append(encode(key)).append('=').append(encode(String.valueOf(params.get(key))));
            }
            HttpResponse resp = NetworkUtil.httpGet(url.toString(), this);
            if (resp.statusCode == -1) {
                send(new Intent(getPackageName() + LebianSdk.ACTION_NOTIFY));
                return;
            }
            if (resp.statusCode != 200) {
                error(LebianSdk.ERR_SERVER, "update server: " + resp.statusCode);
                return;
            }
            JSONObject answer = new JSONObject(resp.body);
            int result = answer.optInt("result");
            GameDetail offer = result == 1 ? new GameDetail(answer) : null;
            send(new Intent(ACTION + "updateInfo").putExtra("result", result).putExtra("size", offer == null ? 0 : (int) offer.size));
            if (offer == null) {
                return;
            }
            File file = offer.file(this);
            Intent prompt = new Intent(ACTION + "startPromptActivity").putExtra("detail", offer);
            if (file.length() == offer.size && offer.md5.equalsIgnoreCase(FileChecksum.md5(file))) {
                send(prompt.putExtra("dialogtype", 2));
                return;
            }
            file.getParentFile().mkdirs();
            boolean room = file.getParentFile().getUsableSpace() > offer.size;
            send(prompt.putExtra("dialogtype", 1).putExtra("forceUpdate", offer.force).putExtra("isInstall", offer.install)
                .putExtra("isPreDownload", answer.optBoolean("preDownload")).putExtra("totalSize", offer.size)
                .putExtra("dataConnection", BaseUtil.isDataConnection(this)).putExtra("stopOtherDl", answer.optBoolean("stopOtherDl"))
                .putExtra("savePath", room ? file.getParent() : "").putExtra("gpupdate", answer.optBoolean("gpupdate")));
        } catch (Exception e) {
            error(LebianSdk.ERR_SERVER, String.valueOf(e));
        }
    }

    /** Downloads the offer with DownloadThread, checks its MD5, then readies the install or applies the resources. */
    private void download(GameDetail offer) {
        if (!BaseUtil.isNetworkAvailable(this)) {
            send(new Intent(getPackageName() + LebianSdk.ACTION_NOTIFY));
            return;
        }
        File file = offer.file(this);
        DownloadTask task = current = new DownloadTask(offer.name, offer.url, file.getPath(), offer.size, null);
        if (cancelled) {
            task.status = 3;
        }
        DownloadThread thread = new DownloadThread(t -> current = null, task, this);
        thread.start();
        long sent = -1;
        do {
            try {
                thread.join(200);
            } catch (InterruptedException e) {
                task.status = 3;
            }
            if (file.length() != sent) {
                sent = file.length();
                send(new Intent(getPackageName() + LebianSdk.DOWNLOADED_INTENT).putExtra(LebianSdk.DOWNLOADED, sent).putExtra(LebianSdk.SIZE, offer.size)
                    .putExtra(LebianSdk.CURRRESNUM, 1).putExtra(LebianSdk.TOTALRESNUM, 1));
                send(progress((int) (Math.min(sent, offer.size) * 94 / Math.max(1, offer.size))));
            }
        } while (thread.isAlive());
        if (cancelled) {
            cancelled = false;
            send(progress(-2));
            return;
        }
        if (task.status != 4) {
            error(LebianSdk.ERR_DOWNLOAD, "download failed: " + offer.url);
            return;
        }
        send(progress(95));
        if (!offer.md5.equalsIgnoreCase(md5(file))) {
            file.delete();
            error(LebianSdk.ERR_DMD5, "MD5 of " + offer.name + " is not " + offer.md5);
            return;
        }
        if (offer.install) {
            PreferencesHelper.putString(this, GAMEINFO, "apkPath", file.getPath());
            send(progress(100).putExtra(LebianSdk.ISINSTALL, true).putExtra("forceUpdate", offer.force).putExtra("apkPath", file.getPath()));
            return;
        }
        send(progress(99).putExtra("mPatch", true));
        try {
            extract(file, new File(LBSdkHelper.getInstance(this).getHotResPath()));
        } catch (Exception e) {
            error(LebianSdk.ERR_PATCH, String.valueOf(e));
            return;
        }
        PreferencesHelper.putInt(this, GAMEINFO, "updatedVerCode", offer.versionCode);
        PreferencesHelper.putString(this, GAMEINFO, "updatedVersion", offer.versionName);
        send(progress(100));
    }

    /** The file's MD5, with computeMD5 broadcasts 0 to 100 on the way. */
    private String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16384];
            long read = 0;
            int last = -1;
            for (int n = 0; n >= 0; n = in.read(buffer)) {
                digest.update(buffer, 0, n);
                read += n;
                int percent = (int) (read * 100 / Math.max(1, file.length())) / 25 * 25;
                if (percent != last) {
                    last = percent;
                    send(new Intent(getPackageName() + LebianSdk.COMPUTE_MD5_INTENT).putExtra(LebianSdk.PROGRESS, percent));
                }
            }
            return FileChecksum.hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /** Extracts the resources of an update, with extracted broadcasts (percent of the entries). */
    private void extract(File zip, File dir) throws Exception {
        try (ZipFile archive = new ZipFile(zip)) {
            int done = 0;
            for (ZipEntry entry : java.util.Collections.list(archive.entries())) {
                File out = new File(dir, entry.getName());
                if (!entry.isDirectory()) {
                    out.getParentFile().mkdirs();
                    try (InputStream in = archive.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[16384];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
                send(new Intent(getPackageName() + LebianSdk.EXTRACTED_INTENT).putExtra(LebianSdk.PROGRESS, ++done * 100f / archive.size()));
            }
        }
    }

    private void install(File apk) {
        if (!apk.isFile()) {
            error(LebianSdk.ERR_PREINSTALL, "no package " + apk);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(PackageProvider.uri(this, apk), PackageProvider.APK);
        launch("install request", intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void cancel() {
        cancelled = true;
        DownloadTask task = current;
        if (task != null) {
            task.status = 3;
        }
    }

    /** 1 restarts the game (its launcher activity, a moment after this process ends), 2 quits it. */
    private void control(int type) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (type == 1 && launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500,
                PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        if (type == 1 || type == 2) {
            System.out.println("[update-core] " + (type == 1 ? "restart" : "quit") + ": end process " + Process.myPid());
            Process.killProcess(Process.myPid());
        }
    }

    private void launch(String what, Intent intent) {
        System.out.println("[update-core] " + what + ": " + intent.getAction() + " " + intent.getData());
        ActivityLauncher.getInstance(getApplicationContext()).startActivity2(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private Intent progress(int percent) {
        return new Intent(LebianSdk.PROGRESS_INTENT).putExtra(LebianSdk.PROGRESS, percent);
    }

    private void error(int type, String message) {
        send(new Intent(getPackageName() + LebianSdk.ERROR_INTENT).putExtra(LebianSdk.ERROR, message).putExtra(LebianSdk.ERRORTYPE, type));
    }

    private void send(Intent intent) {
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    private static String encode(String text) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(text), "UTF-8");
    }
}
