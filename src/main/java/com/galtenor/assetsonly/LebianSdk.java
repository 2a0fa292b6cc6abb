/*
 * Acts as the static entry point a host app uses to drive a background update and
 * resource-download service. Most public methods either build an explicit intent for the BGService
 * component and start it, or forward to BwbxUtilHelper. Results come back as broadcasts:
 * queryUpdate keeps one long-lived receiver that maps them onto the stored callback, while
 * downloadFullRes and getDownloadProportion register one-shot receivers. Each waiting call also
 * posts a timeout runnable on a main-looper handler; if no answer arrives, that runnable
 * broadcasts a failure code on the same action. The static appContext, the stored callbacks, the
 * registration flags and the download bookkeeping are shared by all these paths, and many calls
 * return early when the USE_LEBIAN switch is off or SdkManager reports no SDK.
 */
package com.galtenor.assetsonly;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.base.FeatureSwitch;
import com.galtenor.assetsonly.base.BroadcastCompat;
import com.galtenor.assetsonly.base.ActionReporter;
import com.galtenor.assetsonly.base.SdkManager;
import com.galtenor.assetsonly.life.ProcessKiller;
import com.galtenor.assetsonly.logging.AppLogger;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.compat.IntentRouter;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Holds only static members, so the fields below are shared by every caller that loads this class.
 * A callback or context stored by one call is what later receivers and timeouts see.
 */
@SuppressWarnings("JavaReflectionMemberAccess")
public class LebianSdk {


    /**
     * ERROR_INTENT is appended to the package name both when downloadReceiver registers and when
     * it matches, so the action actually heard is the package name followed by this full string.
     * PROGRESS_INTENT is registered and matched without any prefix.
     */
    public static final String ERROR_INTENT = "com.galtenor.open.downloadcomponent.error";
    public static final String PROGRESS_INTENT = "com.galtenor.open.action.downloadcomponent.progress";
    /**
     * The next three, like ACTION_NOTIFY, are suffixes. The filter joins them to the caller's
     * package name, and downloadReceiver compares against the package name of the stored
     * appContext.
     */
    public static final String DOWNLOADED_INTENT = ".action.downloadcomponent.downloaded";
    public static final String EXTRACTED_INTENT = ".action.downloadcomponent.extracted";
    public static final String COMPUTE_MD5_INTENT = ".action.downloadcomponent.computeMD5";

    /**
     * Extra keys read by downloadReceiver. ERROR is the message string and ERRORTYPE the int error
     * type of the error broadcast. DOWNLOADED and SIZE are longs of the downloaded broadcast;
     * CURRRESNUM and TOTALRESNUM are ints there, both defaulting to 1. PROGRESS is read as an int
     * for download and MD5 progress but as a float for extraction. ISINSTALL is a boolean of the
     * progress broadcast.
     */
    public static final String ERROR = "error";
    public static final String ERRORTYPE = "errType";
    public static final String DOWNLOADED = "downloaded";
    public static final String SIZE = "size";
    public static final String PROGRESS = "progress";
    public static final String CURRRESNUM = "currResNum";
    public static final String TOTALRESNUM = "totalResNum";
    public static final String ISINSTALL = "ISINSTALL";

    /**
     * 错误信息
     */
    public static final int ERR_DMD5 = 101;
    /**
     * Values 101 to 109 arrive as the errType extra of the error broadcast, and downloadReceiver
     * maps them as follows. The three MD5 types become MD5_ERROR, the two patch types become
     * PATCH_ERROR, ERR_SERVER and ERR_DOWNLOAD become DOWNLOAD_ERROR, and ERR_PREINSTALL becomes
     * INSTALL_ERROR. ERR_THREAD and any other value go to onError unchanged.
     */
    public static final int ERR_OMD5 = 102;
    public static final int ERR_PATCH = 103;
    public static final int ERR_THREAD = 104;
    public static final int ERR_SERVER = 105;
    public static final int ERR_PATCH_TIME_OUT = 106;
    public static final int ERR_NMD5 = 107;
    public static final int ERR_PREINSTALL = 108;
    public static final int ERR_DOWNLOAD = 109;

    /**
     * 错误码
     */
    public static final int NET_ERROR = 1001;
    /**
     * These codes reach IUpdateCallback.onError: NET_ERROR when a progress broadcast carries -1,
     * CONNECT_ERROR on the notify action, and the other four from the error-type mapping. An
     * unmapped error type passes through as is, so onError can see values from either group, or -1
     * when the type extra is missing.
     */
    public static final int CONNECT_ERROR = 1002;
    public static final int DOWNLOAD_ERROR = 1003;
    public static final int MD5_ERROR = 1004;
    public static final int PATCH_ERROR = 1005;
    public static final int INSTALL_ERROR = 1006;

    /**
     * When the package-prefixed form of this action arrives, downloadReceiver logs that the
     * network is unavailable and calls onError with CONNECT_ERROR and a null message.
     */
    public static final String ACTION_NOTIFY = ".action.NextChapter.Notify";

    /**
     * Read in this class only by getApkPath, which passes it to Class.forName. Nothing here
     * assigns it, so it holds whatever loader was stored from outside this class.
     */
    public static ClassLoader MUST_CL;

    //如果需要使用lebian，游戏必须在application的oncreate中调用以下函数
    public static void setPrivacyChecked(Application application) {
        // Falls back to the base context when getApplicationContext returns null; every later step
        // in this method uses the context chosen here.
        Context context = application.getApplicationContext();
        if (context == null) {
            context = application.getBaseContext();
        }
        // Checked before allowPermission runs, so the queryUpdate broadcast goes out only on a
        // call where privacy was not yet recorded as agreed; setPackage keeps it inside this app.
        if (!BaseUtil.isPrivacyAgreed(context)) {
            Intent queryUpdate = new Intent("com.galtenor.open.action.queryUpdate");
            queryUpdate.setPackage(context.getPackageName());
            context.sendBroadcast(queryUpdate);
        }
        BaseUtil.allowPermission(application);
        // The Application is handed to LBSdkHelper here. overInstallPackage,
        // switchGooglePlayUpdate and installPackage fall back to LBSdkHelper.getApplication() when
        // appContext is still null, so they rely on this having run first.
        LBSdkHelper.getInstance(context).attachBaseContext(application, context);
    }

    /**
     * 同{@link LebianSdk#setPrivacyChecked(Application)}
     *
     * @hide
     */
    @Deprecated
    public static boolean setPrivacyChecked(Application ctx, Context c) {
        // Runs the full one-argument path first, so the returned flag is read from the second
        // context only after the broadcast and allowPermission have happened. The second context
        // takes no part in the setup itself.
        setPrivacyChecked(ctx);
        return BaseUtil.isPrivacyAgreed(c);
    }


    /**
     * Set after the first registration of downloadReceiver and not cleared anywhere in this class.
     * The receiver therefore stays bound to the context of that first registration, and later
     * calls only swap updateCallback.
     */
    private static boolean updateReceiverRegistered = false;

    /**
     * Holds the context last stored by queryUpdate, downloadFullRes or getDownloadProportion, or
     * filled from LBSdkHelper by the install methods while it is null. Timeout tasks, receivers
     * and killProcessBySuffix read it when they run, not when they were posted. A later call that
     * stores another context therefore changes the package name and context they use.
     */
    private static Context appContext;

    /**
     * Only the newest IUpdateCallback is kept. downloadReceiver reads it on every broadcast, so
     * after a second queryUpdate call the first callback gets no further events.
     */
    private static IUpdateCallback updateCallback;

    /**
     * Bound to the main looper at class load, so every timeout runnable below runs on the main
     * thread no matter which thread posted it. Calling removeCallbacks on this same instance is
     * what cancels them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Exposed so the anonymous receivers can cancel the query timeout through
     * getMainHandler().removeCallbacks once a real result has arrived.
     */
    public static Runnable getQueryTimeoutTask() {
        return queryTimeoutTask;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Posted for 20 seconds by both queryUpdate variants. When it fires it imitates a service
     * reply: whichever of updateReceiver or downloadReceiver is registered handles the updateInfo
     * broadcast with result -4, so the stored callback sees -4 through the normal path.
     */
    @SuppressWarnings("unused")
    private static final Runnable queryTimeoutTask = new Runnable() {
        @Override
        public void run() {
            //查询超时，广播-4结果
            AppLogger.log("LebianSdk", "queryUpdate timeout");
            // The action is the same one the service answers on, so no separate timeout callback
            // is needed. If no receiver is registered, the broadcast goes unheard.
            Intent intent = new Intent("com.galtenor.open.action.updateInfo");
            intent.setPackage(LebianSdk.getAppContext().getPackageName());
            intent.putExtra("result", -4);
            LebianSdk.getAppContext().sendBroadcast(intent);
        }
    };


    /**
     * Posted for 10 seconds by downloadFullRes. Its result -7 is sent on downloadResInfo, so every
     * one-shot receiver still registered forwards -7 to its callback and unregisters itself.
     */
    private static final Runnable downloadFullResTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLogger.log("LebianSdk", "downloadFullRes timeout");
            Intent intent = new Intent("com.galtenor.open.action.downloadResInfo");
            intent.setPackage(LebianSdk.getAppContext().getPackageName());
            intent.putExtra("result", -7);
            LebianSdk.getAppContext().sendBroadcast(intent);
        }
    };

    /**
     * Posted for 10 seconds by getDownloadProportion once a receiver is waiting. It sends the
     * proportion -5, which lies outside the 0 to 100 range and the negatives listed in that
     * method's Javadoc.
     */
    private static final Runnable downloadProportionTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLogger.log("LebianSdk", "downloadProportion timeout");
            // The action is prefixed with the stored appContext's package name.
            // getDownloadProportion stores its own context before posting this task, so the prefix
            // matches the one its receiver filters on.
            Intent intent = new Intent(LebianSdk.getAppContext().getPackageName()+".action.downloadProportionInfo");
            intent.setPackage(LebianSdk.getAppContext().getPackageName());
            intent.putExtra("proportion", -5);
            LebianSdk.getAppContext().sendBroadcast(intent);
        }
    };

    /**
     * 请求bwbx
     *
     * @param context
     */
    public static void downloadFullRes(Context context) {
        // All three shorter overloads end in the four-argument form, passing showProgress false
        // and/or a null callback.
        downloadFullRes(context, false, null);
    }

    /**
     * 请求bwbx
     *
     * @param context 上下文
     * @param callback 回调
     */
    public static void downloadFullRes(Context context, final IDownloadFullResCallback callback) {
        downloadFullRes(context, false, callback);
    }

    /**
     * 请求bwbx
     *
     * @param context
     * @param showProgress
     */
    public static void downloadFullRes(Context context, boolean showProgress){
        downloadFullRes(context, showProgress,null);
    }

    /**
     * 请求bwbx
     *
     * @param context
     * @param showProgress
     * @param callback
     */
    public static void downloadFullRes(Context context, boolean showProgress, final IDownloadFullResCallback callback) {
        AppLogger.log("LebianSdk", "downloadFullRes context:" + context + " noPrompt:" + showProgress+" cb:"+callback);
        try {
            // Stored as passed, not as the application context, because the timeout task and the
            // one-shot receiver's unregister call both read appContext.
            LebianSdk.appContext = context;
            // Removing before posting keeps at most one pending timeout. Repeated calls therefore
            // restart the 10-second window (10 * 1000 ms) rather than stacking several -7
            // broadcasts.
            mainHandler.removeCallbacks(downloadFullResTimeoutTask);
            mainHandler.postDelayed(downloadFullResTimeoutTask, 10 * 1000l );
            if (callback != null) {
                // Without the SDK no receiver is registered, so the callback hears only this -5.
                // The helper's download call below still runs, and the posted timeout still fires
                // later with no receiver of this call listening.
                if(!SdkManager.getInstance(context).sdkExists()){
                    callback.onDownloadResult(-5);
                }else{
                    // A fresh receiver is made per call and registered only when a callback was
                    // given. Two overlapping calls register two receivers; both hear the same
                    // downloadResInfo broadcast, and the first to run also cancels the shared
                    // timeout.
                    final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            if (action.equals("com.galtenor.open.action.downloadResInfo")) {
                                try {
                                    // A broadcast without a result extra is delivered as -6, the
                                    // same value the outer catch reports.
                                    int result = intent.getIntExtra("result", -6);
                                    AppLogger.log("LebianSdk", "downloadReceiver result:" + result);
                                    callback.onDownloadResult(result);
                                    getMainHandler().removeCallbacks(downloadFullResTimeoutTask);
                                    // Unregistering after the first result makes the receiver
                                    // one-shot. It unregisters through the stored appContext,
                                    // which this method set to the context the receiver was
                                    // registered with.
                                    BroadcastCompat.unregisterReceiver(LebianSdk.getAppContext(), this);
                                } catch (Exception e) {
                                    AppLogger.log("LebianSdk", "LBIGNORE downloadReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.galtenor.open.action.downloadResInfo");
                    //此receiver收到结果后自行注销
                    BroadcastCompat.registerReceiver(context, downloadReceiver, intentFilter);
                }
            }
            // showProgress true picks the two-argument helper; false calls the one-argument form.
            if(showProgress){
                BwbxUtilHelper.downloadFullRes(context,showProgress);
            }else{
                BwbxUtilHelper.downloadFullRes(context);
            }
        } catch (Exception e) {
            // Any exception, including one from the helper, is answered as -6. The timeout posted
            // above is not removed here, so a receiver registered earlier in this call can still
            // deliver -7 later.
            AppLogger.log("LebianSdk", "downloadFullRes");
            if (callback != null) {
                callback.onDownloadResult(-6);
            }
            e.printStackTrace();
        }
    }


    /**
     * 授权app读取权限
     *
     * @param context 上下文
     */
    public static void allowPermission(Context context) {
        // Only logs and forwards to BaseUtil.allowPermission; setPrivacyChecked makes the same
        // call with the Application.
        AppLogger.log("LebianSdk", "allowPermission");
        BaseUtil.allowPermission(context);
    }


    /**
     * Guards the single registration of updateReceiver, like updateReceiverRegistered does for
     * downloadReceiver. Both receivers filter the updateInfo action, so once both query variants
     * have been used with callbacks, each result or timeout broadcast reaches both stored
     * callbacks.
     */
    private static boolean queryReceiverRegistered = false;

    /**
     * 查询更新
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String customChannel) {
        // Same as the four-argument form with no custom params.
        queryUpdate(context, callback, customChannel, null);
    }

    /**
     * 查询更新
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String customChannel, Bundle customParams) {
        try {
            // The switch counts as on when unset. When it is off, the call reports the reason,
            // answers -3 and returns before any context, timeout or receiver state is touched.
            if (FeatureSwitch.isEnabled(context, "USE_LEBIAN", true) == false) {
                ActionReporter.getInstance(context).reportAction(-1, "use_lebian关闭了", null);
                if (callback != null) {
                    callback.onUpdateResult(-3);
                }
                return;
            }
            // The application context is stored because updateReceiver is registered with it below
            // and stays registered. The passed context is used only when there is no application
            // context.
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }

            // Restarts the 20-second query timeout. It is cancelled by a real updateInfo result or
            // by the early returns below; otherwise it fires as -4.
            mainHandler.removeCallbacks(queryTimeoutTask);
            mainHandler.postDelayed(queryTimeoutTask, 20 * 1000l);
            if (callback != null) {
                // This check runs only when a callback exists: -2 is answered at once and the
                // timeout cancelled. Without a callback the block is skipped, and the sdkExists
                // test in the allow expression decides instead.
                if (!SdkManager.getInstance(appContext).sdkExists()) {
                    ActionReporter.getInstance(context).reportAction(-1, "SDK未准备好", null);
                    callback.onUpdateResult(-2);
                    mainHandler.removeCallbacks(queryTimeoutTask);
                    return;
                }
                // Replaces any earlier query callback. updateReceiver reads this field on each
                // broadcast, so only the newest callback is answered.
                queryUpdateCallback = callback;
                if (queryReceiverRegistered == false) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.galtenor.open.action.updateInfo");
                    //此receiver需要长期运行，并且实例不应进行回收
                    BroadcastCompat.registerReceiver(appContext, updateReceiver, intentFilter);
                    queryReceiverRegistered = true;
                }
            }

            // The queryUpdating flag is read and deleted together, so it suppresses at most one
            // query. Example: flag true and customChannel null give allow = false, so the service
            // is not started, yet the 20-second timeout stays posted and a registered callback
            // later gets -4. With customChannel "cn" the flag is ignored and allow equals
            // sdkExists().
            boolean queryUpdating = PreferencesHelper.getBoolean(appContext, "lebian_module_gameinfo", "queryUpdating", false);
            PreferencesHelper.remove(appContext, "lebian_module_gameinfo", "queryUpdating");
            //指定了customChannel时忽略queryUpdating标记
            boolean allow = (customChannel != null?true:!queryUpdating) && SdkManager.getInstance(appContext).sdkExists();
            if (allow) {
                // In that state the query answers 2 to the callback, if there is one, and cancels
                // the timeout without starting the service.
                if (IntentRouter.isRunningInOp()) {
                    AppLogger.log("LebianSdk", "running in op, exit");
                    if(callback!=null){
                        callback.onUpdateResult(2);
                    }
                    mainHandler.removeCallbacks(queryTimeoutTask);
                    return;
                }
                try {
                    PreferencesHelper.putInt(appContext, "lebian_module_prompt", "queryPid", android.os.Process.myPid());
                    // An explicit component plus setPackage targets BGService in this app, and the
                    // host-intent and queryUpdate extras flag the request. customChannel is
                    // written even when null; custParams is added only for a non-null Bundle.
                    Intent intent = new Intent("com.galtenor.open.action.gameverchk");
                    intent.setPackage(appContext.getPackageName());
                    intent.setComponent(new ComponentName(appContext, "com.galtenor.assetsonly.main.BGService"));
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    intent.putExtra("queryUpdate", true);
                    intent.putExtra("customChannel", customChannel);
                    if (customParams != null) {
                        intent.putExtra("custParams", customParams);
                    }
                    BaseUtil.startService(intent, appContext);
                } catch (Exception e) {
                    AppLogger.log("LebianSdk", "startService e=" + e);
                }
            }
        } catch (Exception e) {
            // Any other exception is reported together with the throwable and answered as -1. A
            // timeout posted before the failure is left in place.
            AppLogger.log("LebianSdk", "queryUpdate");
            ActionReporter.getInstance(context).reportAction(-1, null, e);
            if (callback != null) {
                callback.onUpdateResult(-1);
            }
            e.printStackTrace();
        }
    }

    /**
     * 查询更新，并接收下载、解压及弹窗等过程的回调
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void queryUpdate(Context context, IUpdateCallback callback, String customChannel, Bundle customParams) {
        // Differs from the IQueryUpdateCallback variant in three ways. It first stops services and
        // kills processes of this app whose name ends in :lebian.dns. It also clears the
        // downloading flag. Finally, it registers downloadReceiver, which forwards download,
        // extraction, MD5 and prompt broadcasts as well.
        try {
            Log.i("LebianSdk", "queryUpdate");
            if (FeatureSwitch.isEnabled(context, "USE_LEBIAN", true) == false) {
                ActionReporter.getInstance(context).reportAction(-1, "use_lebian关闭了", null);
                if (callback != null) {
                    callback.onUpdateResult(-3);
                }
                return;
            }
            try {
                // The raw context is stored first because killProcessBySuffix reads appContext. It
                // is replaced with the application context right after this block.
                appContext = context;
                // The queryUpdating flag is removed here, before it is read again further down.
                PreferencesHelper.remove(context, "lebian_module_gameinfo", "queryUpdating");
                Log.i("LebianSdk", "killProcessBySuffix");
                // The 500 ms sleep blocks the calling thread after the kill. Any Throwable from
                // this block, including an interrupted sleep, is ignored and the query goes on.
                killProcessBySuffix(":lebian.dns");
                Thread.sleep(500L);
            } catch (Throwable e) {
                //忽略异常，继续查询
            }
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }

            mainHandler.removeCallbacks(queryTimeoutTask);
            mainHandler.postDelayed(queryTimeoutTask, 20 * 1000l);
            // Clearing the flag makes the next downloaded broadcast announce onDownloadStart
            // again, even for the same resource number.
            downloading = false;
            if (callback != null) {
                if (!SdkManager.getInstance(appContext).sdkExists()) {
                    ActionReporter.getInstance(context).reportAction(-1, "SDK未准备好", null);
                    callback.onUpdateResult(-2);
                    mainHandler.removeCallbacks(queryTimeoutTask);
                    return;
                }
                updateCallback = callback;
                if (updateReceiverRegistered == false) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.galtenor.open.action.updateInfo");
                    // Prefixed actions use the caller's package name at registration time;
                    // updateInfo, PROGRESS_INTENT and startPromptActivity are matched literally.
                    intentFilter.addAction(context.getPackageName() + ERROR_INTENT);
                    intentFilter.addAction(PROGRESS_INTENT);
                    intentFilter.addAction(context.getPackageName() + DOWNLOADED_INTENT);
                    intentFilter.addAction(context.getPackageName() + ACTION_NOTIFY);
                    intentFilter.addAction(context.getPackageName() + EXTRACTED_INTENT);
                    intentFilter.addAction(context.getPackageName() + COMPUTE_MD5_INTENT);
                    intentFilter.addAction("com.galtenor.open.action.startPromptActivity");
                    //此receiver需要长期运行，并且实例不应进行回收
                    BroadcastCompat.registerReceiver(appContext, downloadReceiver, intentFilter);
                    updateReceiverRegistered = true;
                }
            }

            boolean queryUpdating = PreferencesHelper.getBoolean(appContext, "lebian_module_gameinfo", "queryUpdating", false);
            PreferencesHelper.remove(appContext, "lebian_module_gameinfo", "queryUpdating");
            //指定了customChannel时忽略queryUpdating标记
            if (customChannel != null) {
                queryUpdating = false;
            }
            Log.i("LebianSdk", "queryUpdate queryUpdating=" + queryUpdating);
            // With the flag clear, the service is started only when the SDK exists. For a call
            // without a callback where the SDK is missing, nothing else happens beyond the timeout
            // already posted.
            if (!queryUpdating && SdkManager.getInstance(appContext).sdkExists()) {
                if (IntentRouter.isRunningInOp()) {
                    AppLogger.log("LebianSdk", "running in op, exit");
                    if(callback!=null){
                        callback.onUpdateResult(2);
                    }
                    mainHandler.removeCallbacks(queryTimeoutTask);
                    return;
                }
                try {
                    PreferencesHelper.putInt(appContext, "lebian_module_prompt", "queryPid", android.os.Process.myPid());
                    Intent intent = new Intent("com.galtenor.open.action.gameverchk");
                    intent.setPackage(appContext.getPackageName());
                    intent.setComponent(new ComponentName(appContext, "com.galtenor.assetsonly.main.BGService"));
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    intent.putExtra("queryUpdate", true);
                    intent.putExtra("customChannel", customChannel);
                    if (customParams != null) {
                        intent.putExtra("custParams", customParams);
                    }
                    BaseUtil.startService(intent, appContext);
                    Log.i("LebianSdk", "queryUpdate startService");
                } catch (Exception e) {
                    AppLogger.log("LebianSdk", "startService e=" + e);
                }
            }
        } catch (Exception e) {
            AppLogger.log("LebianSdk", "queryUpdate");
            ActionReporter.getInstance(context).reportAction(-1, null, e);
            if (callback != null) {
                callback.onUpdateResult(-1);
            }
            e.printStackTrace();
        }
    }

    /**
     * Set only by the IQueryUpdateCallback variant of queryUpdate, and read by updateReceiver at
     * delivery time.
     */
    private static IQueryUpdateCallback queryUpdateCallback;

    /**
     * Sends the game-control request with type 2; restartGame below is identical except for type
     * 1. Both return silently when the SDK is absent or the USE_LEBIAN switch is off, and a failed
     * start is only logged.
     */
    public static void quitGame(Context context) {
        AppLogger.log("LebianSdk", "quitGame");
        //检测sdk是否存在
        if (!SdkManager.getInstance(context).sdkExists() || FeatureSwitch.isEnabled(context, "USE_LEBIAN", true) == false) {
            return;
        }
        try {
            Intent intent = new Intent("com.galtenor.open.action.gamecontrol");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("type", 2);
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
            AppLogger.log("LebianSdk", "quitGame start service");
        } catch (Exception e) {
            AppLogger.logError("LebianSdk", "startService e=" + e);
        }
    }

    public static void restartGame(Context context) {
        AppLogger.log("LebianSdk", "restartGame");
        //检测sdk是否存在
        if (!SdkManager.getInstance(context).sdkExists() || FeatureSwitch.isEnabled(context, "USE_LEBIAN", true) == false) {
            return;
        }
        try {
            Intent intent = new Intent("com.galtenor.open.action.gamecontrol");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("type", 1);
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
            AppLogger.log("LebianSdk", "restartGame start service");
        } catch (Exception e) {
            AppLogger.logError("LebianSdk", "startService e=" + e);
        }
    }


    /**
     * updateReceiver接收queryUpdate的结果并回调给游戏，注册后不注销
     */
    private static final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The callback is fetched on each broadcast, so this receiver, registered once, always
            // serves the most recent IQueryUpdateCallback. With none stored it drops the
            // broadcast.
            IQueryUpdateCallback callback = getQueryUpdateCallback();
            if (callback == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.galtenor.open.action.updateInfo")) {
                try {
                    // A missing result extra is delivered as 1. The timeout is cancelled after the
                    // callback returns, inside the same try.
                    int result = intent.getIntExtra("result", 1);
                    AppLogger.log("LebianSdk", "updateReceiver result:" + result);
                    callback.onUpdateResult(result);
                    getMainHandler().removeCallbacks(getQueryTimeoutTask());
                } catch (Exception e) {
                    AppLogger.log("LebianSdk", "LBIGNORE updateReceiver onReceive");
                }
            }
        }
    };

    /**
     * Holds the resource number seen in the last downloaded broadcast. It starts at 0, so a first
     * broadcast carrying any counter other than 0 counts as a new resource.
     */
    private static int resNum;

    /**
     * 下载
     *
     * @param ctx
     * @param gameDetail 应为GameDetail的序列化对象
     */
    public static void startDownload(Context ctx, Serializable gameDetail, boolean allowDownloadOtherPackage) {
        // Uses the passed context, not appContext. A null gameDetail is logged and ignored. The
        // allowDownloadOtherPackage value travels under the stopOtherDl extra.
        AppLogger.log("LebianSdk", "startDownload");
        if (gameDetail == null) {
            AppLogger.log("LebianSdk", "startDownload gameDetail is null");
            return;
        }
        Intent intent = new Intent("com.galtenor.open.action.startdownload");
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("extra.lbsdk.hostintent", true);
        intent.setComponent(new ComponentName(ctx, "com.galtenor.assetsonly.main.BGService"));
        intent.putExtra("gameDetail", gameDetail);
        intent.putExtra("stopOtherDl",allowDownloadOtherPackage);
        BaseUtil.startService(intent, ctx);
    }

    /**
     * This uses the stored appContext, else the application LBSdkHelper holds since
     * setPrivacyChecked. A null apkPath is ignored.
     */
    public static void overInstallPackage(boolean forceUpdate, String apkPath) {
        Log.i("LebianSdk", "overInstallPackage forceUpdate:" + forceUpdate + " apkPath:" + apkPath);
        if (apkPath == null) {
            return;
        }
        if (appContext == null) appContext = LBSdkHelper.getApplication();
        Intent intent = new Intent("com.galtenor.open.action.overinstall");
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("extra.lbsdk.hostintent", true);
        intent.setComponent(new ComponentName(appContext, "com.galtenor.assetsonly.main.BGService"));
        // forceUpdate and apkPath are forwarded unchanged to BGService with the overinstall
        // action.
        intent.putExtra("forceUpdate", forceUpdate);
        intent.putExtra("apkPath", apkPath);
        BaseUtil.startService(intent, appContext);
    }

    /**
     * 转入谷歌更新
     */
    public static void switchGooglePlayUpdate() {
        AppLogger.log("LebianSdk", "switchGooglePlayUpdate");
        // Uses the same appContext fallback as overInstallPackage. The request carries no extras
        // beyond the host-intent flag.
        if (appContext == null) appContext = LBSdkHelper.getApplication();
        Intent intent = new Intent("com.galtenor.open.action.switchGooglePlay");
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("extra.lbsdk.hostintent", true);
        intent.setComponent(new ComponentName(appContext, "com.galtenor.assetsonly.main.BGService"));
        BaseUtil.startService(intent, appContext);
    }

    /**
     * downloadReceiver接收下载、解压及弹窗等过程的广播，注册后不注销
     */
    private static boolean downloading = false;
    /**
     * Registered once by the IUpdateCallback query and never unregistered. It dispatches on the
     * action: updateInfo results, errors, progress, per-resource download sizes, network notices,
     * extraction and MD5 progress, and prompt requests. The downloading flag declared above
     * records whether onDownloadStart has been sent for the current resource number.
     */
    private static final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            IUpdateCallback callback = getUpdateCallback();
            if (callback == null) {
                return;
            }
            String action = intent.getAction();
            Log.i("LebianSdk", "downloadReceiver action:"+action);
            if (action.equals("com.galtenor.open.action.updateInfo")) {
                try {
                    // Only the result reaches the callback, defaulting to 1 when absent. expSize,
                    // tSize, size and preDownload are read for the log line alone.
                    int result = intent.getIntExtra("result", 1);
                    int expSize = intent.getIntExtra("expSize", -1);
                    int tSize = intent.getIntExtra("tSize", -1);
                    int size = intent.getIntExtra("size", -1);
                    boolean preDownload = intent.getBooleanExtra("preDownload", false);
                    AppLogger.log("LebianSdk", "updateReceiver result:" + result + " size:" + size
                            + " expSize:" + expSize
                            + " tSize:" + tSize + " preDownload:" + preDownload);
                    callback.onUpdateResult(result);
                    getMainHandler().removeCallbacks(getQueryTimeoutTask());
                } catch (Exception e) {
                    AppLogger.log("LebianSdk", "LBIGNORE updateReceiver onReceive");
                }
            } else if (action.equals(context.getPackageName() + ERROR_INTENT)) {
                // An error ends the current download, so the next downloaded broadcast sends
                // onDownloadStart again. A missing errType becomes -1 and reaches onError through
                // the default branch.
                setDownloading(false);
                String error = intent.getStringExtra(ERROR);
                int errorType = intent.getIntExtra(ERRORTYPE, -1);
                switch (errorType) {
                    case ERR_DMD5:
                    case ERR_OMD5:
                    case ERR_NMD5:
                        callback.onError(MD5_ERROR, error);
                        break;
                    case ERR_PATCH:
                    case ERR_PATCH_TIME_OUT:
                        callback.onError(PATCH_ERROR, error);
                        break;
                    case ERR_SERVER:
                    case ERR_DOWNLOAD:
                        callback.onError(DOWNLOAD_ERROR, error);
                        break;
                    case ERR_PREINSTALL:
                        callback.onError(INSTALL_ERROR, error);
                        break;
                    default:
                        callback.onError(errorType, error);
                        break;
                }
            } else if (action.equals(PROGRESS_INTENT)) {
                // Progress values: -2 ends the download silently, -1 reports NET_ERROR, 0 to 95
                // are reported as download progress, 99 starts extraction only for a patch or
                // merge, and 100 finishes. Example: 95 yields onDownloadProgress(1, 95),
                // onDownloadProgress(1, 100) and onDownloadFinish(1). A value of 97, or 99 without
                // mPatch or mergeApk, yields no callback at all.
                int progress = intent.getIntExtra(PROGRESS, 0);
                Log.d("LebianSdk","mProgress = "+progress);
                // The install and pre-download flags here come from the ISINSTALL and PREDOWNLOAD
                // keys, not from the isInstall and isPreDownload keys used by the prompt
                // broadcast.
                boolean isPatch = intent.getBooleanExtra("mPatch", false);
                boolean isInstall = intent.getBooleanExtra(ISINSTALL, false);
                boolean isPreDownload = intent.getBooleanExtra("PREDOWNLOAD", false);
                boolean isForceUpdate = intent.getBooleanExtra("forceUpdate",false);
                Log.d("LebianSdk","isInstall = "+isInstall+ " isPreDownload="+isPreDownload + " isForceUpdate="+isForceUpdate);
                if (progress == -2) {
                    setDownloading(false);
                } else if (progress == -1) {
                    setDownloading(false);
                    callback.onError(NET_ERROR, null);
                } else {
                    if (progress <= 95) {
                        //进度到95时视为下载完成，回调100%
                        callback.onDownloadProgress(1, progress);
                        if(progress == 95){
                            callback.onDownloadProgress(1, 100);
                            callback.onDownloadFinish(1);
                        }
                    }
                    // 合并合成
                    boolean mergeApk = intent.getBooleanExtra("mergeApk", false);
                    // Extraction start is reported only when progress is exactly 99, with a null
                    // second argument.
                    if (progress == 99 && (isPatch || mergeApk)) {
                        callback.onExtractStart(1, null);
                    }
                    // At 100 the extraction finish is reported first, then the outcome. Example:
                    // isPreDownload false and isInstall true give onExtractFinish(1), then
                    // hasOverInstallPackage(forceUpdate, apkPath). isPreDownload true gives
                    // onExtractFinish(1) alone.
                    if (progress == 100) {
                        setDownloading(false);
                        callback.onExtractFinish(1);
                    }
                    if (progress == 100) {
                        //100才回调安装完成
                        if (!isPreDownload && !isInstall) {
                            callback.onUpdateFinish();
                        } else if (!isPreDownload && isInstall) {
                            callback.hasOverInstallPackage(isForceUpdate, intent.getStringExtra("apkPath"));
                        }
                    }
                }
            } else if (action.equals(getAppContext().getPackageName() + DOWNLOADED_INTENT)) {
                // Sizes default to 0 and both counters to 1. Example: with resNum 1, a broadcast
                // with currResNum 2 and totalResNum 3 clears downloading, sets resNum to 2, sends
                // onDownloadStart(1, "2/3") and marks downloading. Later broadcasts for resource 2
                // only call onDownloadSize.
                long downloaded = intent.getLongExtra(DOWNLOADED, 0);
                long size = intent.getLongExtra(SIZE, 0);
                int currResNum = intent.getIntExtra(CURRRESNUM, 1);
                int totalResNum = intent.getIntExtra(TOTALRESNUM, 1);
                if (getResNum() != currResNum) {
                    setDownloading(false);
                    setResNum(currResNum);
                }
                if (!isDownloading()) {
                    if (totalResNum > 1) {
                        // The current number is capped at the total, so currResNum 5 with
                        // totalResNum 3 is shown as 3/3. A total of 1 or less always shows 1/1.
                        int curr = currResNum > totalResNum ? totalResNum : currResNum;
                        callback.onDownloadStart(1, curr + "/" + totalResNum);
                    } else {
                        callback.onDownloadStart(1, "1/1");
                    }
                    setDownloading(true);
                }
                callback.onDownloadSize(downloaded, size);
            } else if (action.equals(getAppContext().getPackageName() + ACTION_NOTIFY)) {
                AppLogger.log("LebianSdk", "network not available");
                callback.onError(CONNECT_ERROR, null);
            } else if (action.equals(getAppContext().getPackageName() + EXTRACTED_INTENT)) {
                // Extraction progress is a float. A value above 100, such as 100.5, triggers
                // onExtractFinish(1) and is then reported as 100. Exactly 100 is reported without
                // onExtractFinish from this branch.
                float progress = intent.getFloatExtra(PROGRESS, 0);
                if (progress > 100) {
                    AppLogger.log("LebianSdk", "progress is over " + progress);
                    callback.onExtractFinish(1);
                    progress = 100;
                }
                callback.onExtractProgress(1, progress);
            } else if (action.equals(getAppContext().getPackageName() + COMPUTE_MD5_INTENT)) {
                // For MD5 progress, 0 or below first sends onComputeMD5Start(1) and then the raw
                // value, so -3 is reported as -3. Values above 100 are clamped, so 120 gives
                // onComputeMD5Progress(1, 100) followed by onComputeMD5Finish(1).
                int progress = intent.getIntExtra(PROGRESS, 0);
                if (progress <= 0) {
                    callback.onComputeMD5Start(1);
                } else if (progress > 100) {
                    AppLogger.log("LebianSdk", "progress is over " + progress);
                    progress = 100;
                }
                callback.onComputeMD5Progress(1, progress);
                if (progress == 100) {
                    callback.onComputeMD5Finish(1);
                }
            } else if (action.equals("com.galtenor.open.action.startPromptActivity")) {
                // dialogtype defaults to 1 when absent. Any type without a case here is ignored,
                // with no callback.
                int dialogType = intent.getIntExtra("dialogtype", 1);
                Log.i("LebianSdk", "dialogtype = "+dialogType);
                switch (dialogType) {
                    case 1:
                        boolean isForceUpdate = intent.getBooleanExtra("forceUpdate", false);
                        boolean isInstall = intent.getBooleanExtra("isInstall", false);
                        boolean isPreDownload = intent.getBooleanExtra("isPreDownload", false);
                        long totalSize = intent.getLongExtra("totalSize", 0l);
                        boolean isDatalink = intent.getBooleanExtra("dataConnection", false);
                        boolean stopOtherDl = intent.getBooleanExtra("stopOtherDl", false);
                        String savepath = intent.getStringExtra("savePath");

                        // An empty or missing savePath takes priority and reports onSpaceNotEnough
                        // with totalSize before the gpupdate flag is checked. Otherwise gpupdate
                        // chooses between hasGooglePlayUpdate and hasUpdate.
                        if(TextUtils.isEmpty(savepath)){
                            callback.onSpaceNotEnough(totalSize);
                        }else{
                            boolean gpUpdate = intent.getBooleanExtra("gpupdate", false);
                            if(gpUpdate){
                                callback.hasGooglePlayUpdate();
                            }else{
                                Log.i("LebianSdk",
                                        "hasUpdate isForceUpdate = "+isForceUpdate+" isInstall="+isInstall
                                    + " isPreDownload="+isPreDownload+" isDatalink="+isDatalink+" stopOtherDl="+stopOtherDl);
                                // The detail extra is passed on as a Serializable with no type
                                // check.
                                callback.hasUpdate(intent.getSerializableExtra("detail"),isForceUpdate,isInstall,isPreDownload,totalSize,isDatalink,stopOtherDl);
                            }
                        }
                        break;
                    case 2:
                        // Type 2 hands the detail extra straight to hasDownloadedPackage.
                        callback.hasDownloadedPackage(intent.getSerializableExtra("detail"));
                        break;
                    case 3:
                        // Type 3 reaches the same hasOverInstallPackage callback as a 100 progress
                        // broadcast for an install. Here it takes the flag and path from the
                        // forceUpdate and apkPath extras of this broadcast.
                        boolean isForceUpdate2 = intent.getBooleanExtra("forceUpdate", false);
                        String apkPath = intent.getStringExtra("apkPath");
                        callback.hasOverInstallPackage(isForceUpdate2,apkPath);
                        break;
                    case 6:
                        // Missing merge extras arrive as 0 for the ints and as null for the
                        // strings.
                        int mergeErrType = intent.getIntExtra("mergeErrType", 0);
                        String errContent = intent.getStringExtra("errContent");
                        String correctContent = intent.getStringExtra("correctContent");
                        int mainChId = intent.getIntExtra("MainChId",0);
                        callback.onMergeError(mergeErrType,errContent,correctContent,mainChId);
                        break;
                    case 9:
                        // Type 9 passes requiredSize to onSpaceNotEnough, while the empty-savePath
                        // case of type 1 passes totalSize to the same callback.
                        long requiredSize = intent.getLongExtra("requiredSize",0);
                        callback.onSpaceNotEnough(requiredSize);
                        break;
                    case 11:
                        boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false);
                        // The URL comes from the dealpath extra.
                        String url = intent.getStringExtra("dealpath");
                        callback.shouldDownloadFromWebsite(forceUpdate,url);
                        break;
                    case 14:
                        callback.onTargetSdkVersionError();
                        break;
                    case 16:
                        callback.onInvalidPackage();
                        break;
                }
            }
        }
    };

    /**
     * These accessors let the anonymous receivers and timeout tasks read the current static values
     * at the moment they run.
     */
    public static IUpdateCallback getUpdateCallback() {
        return updateCallback;
    }

    public static IQueryUpdateCallback getQueryUpdateCallback() {
        return queryUpdateCallback;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The setters return the value they assign. In this class only downloadReceiver and
     * queryUpdate change these fields.
     */
    public static int setResNum(int value) {
        return resNum = value;
    }

    public static int getResNum() {
        return resNum;
    }

    /**
     * True once onDownloadStart has been sent for the current resource number. It is cleared by
     * errors, by progress -2, -1 or 100, by a new resource number and by each IUpdateCallback
     * query.
     */
    public static boolean isDownloading() {
        return downloading;
    }

    public static boolean setDownloading(boolean value) {
        return downloading = value;
    }

    /**
     * 取消更新
     *
     * @param context
     */
    public static void cancelHotUpdateDownload(Context context){
        // Reuses the version-check action that queryUpdate sends, marked with canceldownloading
        // instead of queryUpdate. It does not touch the timeout, the callbacks or the downloading
        // flag.
        AppLogger.log("LebianSdk", "cancelHotUpdateDownload");
        //检测sdk是否存在
        if (!SdkManager.getInstance(context).sdkExists() || FeatureSwitch.isEnabled(context, "USE_LEBIAN", true) == false) {
            return;
        }
        try {
            Intent cancelIntent = new Intent("com.galtenor.open.action.gameverchk");
            cancelIntent.putExtra("canceldownloading",true);
            cancelIntent.setPackage(context.getPackageName());
            cancelIntent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            cancelIntent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(cancelIntent, context);
            AppLogger.log("LebianSdk", "cancelHotUpdateDownload start service");
        } catch (Exception e) {
            AppLogger.logError("LebianSdk", "startService e=" + e);
        }
    }

    @SuppressWarnings("unchecked")
    public static String getApkPath(Context context){
        String apkPath = null;
        try {
            // The class is loaded from MUST_CL (set by SdkManager.sdkExists) without initialization, and its static
            // getApkPath(Context) is called. Any failure, including a null loader, returns null.
            Class<?> hostHelper = Class.forName("com.galtenor.assetsonly.LBSdkHelper", false, MUST_CL);
            Method getApkPath = hostHelper.getDeclaredMethod("getApkPath", Context.class);
            getApkPath.setAccessible(true);
            apkPath = (String) getApkPath.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkPath;
    }

    public static long getCurrentDlSize(Context context){
        return BwbxUtilHelper.getCurrentDlSize(context);
    }

    /**
     * 查询下载比例，返回0-100为进度，-1为是否关闭了功能，-2为内部错误，-3为SDK未准备完毕，-4为联网失败
     *
     * @param context
     * @param callback
     */
    public static void getDownloadProportion(final Context context, IDownloadProportionCallback callback){
        // Nothing is reported when callback is null, though appContext is still replaced. The
        // checks run in a fixed order: switch off gives -1, a finished download 100, a missing SDK
        // -3, and no usable network -4. Only after all of these pass is a receiver registered and
        // the 10-second timeout posted.
        AppLogger.log("LebianSdk", "downloadProportion context:" + context+" cb:"+callback);
        try {
            appContext = context;
            if (callback != null) {
                if(FeatureSwitch.isEnabled(context, "USE_LEBIAN", true) == false){
                    callback.onDownloadProportion(-1);
                }else{
                    // A finished download answers 100 before the SDK check, so 100 can be reported
                    // even where the SDK is missing.
                    if(isDownloadFinished(appContext)){
                        AppLogger.log("LebianSdk", "downloadProportion finished");
                        callback.onDownloadProportion(100);
                        return;
                    }
                    if(!SdkManager.getInstance(context).sdkExists()){
                        callback.onDownloadProportion(-3);
                    }else{
                        // The network must be both available and allowed; either one failing gives
                        // -4.
                        if(!BaseUtil.isNetworkAvailable(context) || !BaseUtil.isNetworkAllowed(context)){
                            callback.onDownloadProportion(-4);
                        }else{
                            // A new receiver is registered for every call that reaches this point and
                            // unregisters itself after its first proportion. A broadcast without a
                            // proportion is reported as -2.
                            final BroadcastReceiver proportionReceiver = new BroadcastReceiver() {

                                @Override
                                public void onReceive(Context receiverContext, Intent intent) {
                                    String action = intent.getAction();
                                    // The action is matched against the package of the context
                                    // captured from the call, and the receiver unregisters from
                                    // that same context.
                                    if (action.equals(context.getPackageName()+".action.downloadProportionInfo")) {
                                        try {
                                            int proportion = intent.getIntExtra("proportion", -2);
                                            AppLogger.log("LebianSdk", "downloadProportionReceiver proportion:" + proportion);
                                            callback.onDownloadProportion(proportion);
                                            getMainHandler().removeCallbacks(downloadProportionTimeoutTask);
                                            BroadcastCompat.unregisterReceiver(context, this);
                                        } catch (Exception e) {
                                            AppLogger.log("LebianSdk", "LBIGNORE downloadProportionReceiver onReceive");
                                        }
                                    }
                                }
                            };
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(context.getPackageName()+".action.downloadProportionInfo");
                            BroadcastCompat.registerReceiver(context, proportionReceiver, intentFilter);
                            // The receiver is registered before the timeout is posted. This method
                            // sends no request itself, so a proportion arrives only if another
                            // component broadcasts it; otherwise the timeout's -5 is delivered.
                            // Because the timeout is shared, two overlapping calls leave one
                            // pending task, and its broadcast reaches every receiver still
                            // registered.
                            mainHandler.removeCallbacks(downloadProportionTimeoutTask);
                            mainHandler.postDelayed(downloadProportionTimeoutTask, 10 * 1000l);
                        }
                    }
                }

            }
        } catch (Exception e) {
            AppLogger.log("LebianSdk", "downloadProportion");
            if (callback != null) {
                // -2 here matches the value a receiver delivers when the proportion extra is
                // missing.
                callback.onDownloadProportion(-2);
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取下载状态
     */
    public static int getDownloadStatus(){
        // Forwards to BwbxUtilHelper without checking the switch or the SDK.
        return BwbxUtilHelper.getDownloadStatus();
    }

    /***
     *
     * 获取宿主应用的PackageInfo
     * @return
     */
    @SuppressWarnings("unused")
    public static PackageInfo getHostPackageInfo(Context context){
        // Before an update, the package info is read directly from PackageManager, and a
        // NameNotFoundException yields null. After an update, the lookup goes through
        // LBSdkHelper.invoke with 2 and the arguments context and 0, and the result is cast to
        // PackageInfo.
        if(!IntentRouter.isAfterUpdate()) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return packageInfo;
        }
        return (PackageInfo) LBSdkHelper.getInstance(context).invoke(2,new Object[]{context, 0});
    }


    /**
     * 获取新包资源路径
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public static String getNewResPath(Context context){
        try {
            // This resolves the same helper through BaseUtil.getClassLoader and calls the
            // static no-argument getHotResPath. A null result or any failure yields null.
            Class<?> hostHelper = Class.forName("com.galtenor.assetsonly.LBSdkHelper", false, BaseUtil.getClassLoader(context));
            Method getHotResPath = hostHelper.getDeclaredMethod("getHotResPath");
            getHotResPath.setAccessible(true);
            Object invoke = getHotResPath.invoke(null);
            if (invoke == null) {
                return null;
            }
            return (String) invoke;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getResCachePath(Context context){
        return BwbxUtilHelper.getResCachePath(context);
    }

    /**
     * 安装包
     *
     * @param gameDetail GameDetail的序列化对象
     */
    public static void installPackage(Serializable gameDetail) {
        // Works like startDownload with the install action, but uses appContext, falling back to
        // LBSdkHelper.getApplication(), and sends no stopOtherDl extra.
        AppLogger.log("LebianSdk", "installPackage");
        if (gameDetail == null) {
            AppLogger.log("LebianSdk", "installPackage gameDetail is null");
            return;
        }
        if (appContext == null) appContext = LBSdkHelper.getApplication();
        Intent intent = new Intent("com.galtenor.open.action.install");
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("extra.lbsdk.hostintent", true);
        intent.setComponent(new ComponentName(appContext, "com.galtenor.assetsonly.main.BGService"));
        intent.putExtra("gameDetail", gameDetail);
        BaseUtil.startService(intent, appContext);
    }

    /**
     * These status queries forward to BwbxUtilHelper unchanged; getDownloadProportion uses
     * isDownloadFinished to answer 100 early.
     */
    public static boolean isDownloadFinished(Context context){
        return BwbxUtilHelper.isDownloadFinished(context);
    }

    public static boolean isSmallPkg(Context context){
        return BwbxUtilHelper.isSmallPkg(context);
    }

    public static boolean isTwloadFinished(Context context){
        return BwbxUtilHelper.isTwloadFinished(context);
    }

    /**
     * 停止bwbx
     *
     * @param context
     */
    public static void closeDownload(Context context){
        // closeDownload passes true and openDownload passes false to the same helper call, so true
        // means stop.
        BwbxUtilHelper.downloadAllControl(context, true);
    }

    /**
     * 开启bwbx
     *
     * @param context
     */
    public static void openDownload(Context context){
        BwbxUtilHelper.downloadAllControl(context, false);
    }

    /**
     * 关闭立即显示加载画面
     *
     * @param context
     */
    public static void closeShowLoadAnimImmediately(Context context){
        // Passing false here, and true in openShowLoadAnimImmediately, is the only difference
        // between the two.
        BwbxUtilHelper.setShowProgressImmediately(context, false);
    }

    /**
     * 打开第一个对话框
     * @param context
     */
    public static void showFirstDialog(Context context){
        AppLogger.log("LebianSdk", "showFirstDialog context:" + context);
        BwbxUtilHelper.showFirstDialog(context);
    }

    /**
     * 打开立即显示加载画面
     *
     * @param context
     */
    public static void openShowLoadAnimImmediately(Context context){
        BwbxUtilHelper.setShowProgressImmediately(context, true);
    }

    /**
     * 添加下载状态的回调
     *
     * @param callback 回调
     * @return
     */
    public static boolean addDownloadStatusCallback(IDownloadStatusCallback callback){
        // A null callback is refused with false before the helper is reached;
        // removeDownloadStatusCallback applies the same rule.
        if (callback == null) {
            return false;
        }
        return BwbxUtilHelper.addDownloadStatusCallback(callback);
    }

    /**
     * 移除下载状态的回调
     *
     * @param callback 回调
     * @return
     */
    public static boolean removeDownloadStatusCallback(IDownloadStatusCallback callback){
        if (callback == null) {
            return false;
        }
        return BwbxUtilHelper.removeDownloadStatusCallback(callback);
    }

    /**
     * 是否处于更新之后
     */
    public static boolean afterUpdate(){
        // Returns exactly what IntentRouter.isAfterUpdate() returns; getHostPackageInfo branches
        // on the same test.
        if (IntentRouter.isAfterUpdate()) {
            return true;
        }
        return false;
    }

    /**
     * 发送校验token的广播
     * @param ctx 上下文
     */
    public static void verify(Context ctx,String token){
        // Sent as a broadcast restricted to this package rather than as a service start, with no
        // SDK or switch check. The token is passed as given, null included.
        Intent verifyIntent = new Intent("com.galtenor.open.action.verify");
        verifyIntent.setPackage(ctx.getPackageName());
        verifyIntent.putExtra("token", token);
        ctx.sendBroadcast(verifyIntent);
    }

    /**
     * 显示下载剩余资源
     * @param ctx 上下文
     */
    public static void showDownloadRemainingRes(Context ctx){
        BwbxUtilHelper.showDownloadRemainingRes(ctx);
    }

    /**
     * 设置解压状态
     * @param isExtracting
     */
    public static void setResExtracting(Context context,boolean isExtracting){
        AppLogger.log("LebianSdk", "setResExtracting context:" + context + " isExtracting:" + isExtracting);
        BwbxUtilHelper.setResExtracting(context,isExtracting);
    }

    /**
     * 获取总大小
     * @return
     */
    public static long getTotalSize(Context context){
        // Without the flag, the total is requested with preDownload true.
        return getTotalSize(context,true);
    }


    /**
     * 获取总大小
     * @return
     */
    public static long getTotalSize(Context context,boolean preDownload){
        return BwbxUtilHelper.getTotalSize(context,preDownload);
    }

    public static int singleFileDownload(Context context, String fileName) {
        return BwbxUtilHelper.singleFileDownload(context, fileName);
    }

    /**
     * @param context
     * 开启第二次下载
     */
    public static void twiceLoad(Context context){
        AppLogger.log("LebianSdk", "twiceLoad enter");
        // Unlike USE_LEBIAN, this switch defaults to off, so the method does nothing unless
        // TWLOAD_API_CONTROL is enabled.
        if (!FeatureSwitch.isEnabled(context, "TWLOAD_API_CONTROL", false)) {
            return;
        }
        //检测sdk是否存在，检测网络是否允许通过
        if (!SdkManager.getInstance(context).sdkExists() || !BaseUtil.isNetworkAvailable(context) || !BaseUtil.isNetworkAllowed(context)) {
            return;
        }

        // Two requests on the same action are started in this order: the first carries cancel, the
        // second dlsType 2 with downloadingCheck. An exception from the first start skips the
        // second and is only logged.
        try {
            Intent twloadIntent = new Intent("com.galtenor.open.action.bwbxdla");
            twloadIntent.setPackage(context.getPackageName());
            twloadIntent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            twloadIntent.putExtra("cancel", true);
            twloadIntent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(twloadIntent, context);

            Intent intent = new Intent("com.galtenor.open.action.bwbxdla");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("dlsType", 2);
            intent.putExtra("downloadingCheck",true);
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
        } catch (Exception e) {
            AppLogger.log("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * 切换全局设置
     *
     * @param context
     * @param key 不允许设置USE_LEBIAN
     * @param value
     */
    public static void setGlobalSettingsBoolean(Context context,String key,boolean value){
        AppLogger.log("LebianSdk", "setGlobalSettings: key:"+key+" value:"+value);
        // The comparison ignores case, so use_lebian is refused too. A null key throws here before
        // anything is stored.
        if(key.equalsIgnoreCase("USE_LEBIAN")){
            AppLogger.log("LebianSdk", "setGlobalSettingsBoolean: cant set USE_LEBIAN");
            return;
        }
        PreferencesHelper.putBoolean(context,"lebian_module_global_settings",key, value);
    }

    /**
     * 切换全局设置
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setGlobalSettingsInt(Context context,String key,int value){
        AppLogger.log("LebianSdk", "setGlobalSettings: key:"+key+" value:"+value);
        // Unlike the boolean setter, this one refuses no key.
        PreferencesHelper.putInt(context,"lebian_module_global_settings",key,value);
    }

    /**
     * Both loops act only on this app's uid and on process names ending with the suffix: matching
     * services are stopped first, then matching processes are killed. The method reads appContext,
     * so the caller must store a context beforehand, as queryUpdate does.
     */
    private static void killProcessBySuffix(String suffix) {
        try {
            // The selfKill mark is written only for :lbmain. The one caller in this class passes
            // :lebian.dns, so the mark is not set from here.
            if(suffix.equals(":lbmain")){
                PreferencesHelper.putBoolean(appContext, "lebian_module_gameinfo","selfKill", true);
            }
            int uid = android.os.Process.myUid();
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 3000 running services are examined.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(3000);// 获得系统里正在运行的service列表
            for (ActivityManager.RunningServiceInfo ri : runningServices) {// 开始过滤服务列表
                if (ri.uid == uid&&ri.process.endsWith(suffix)) {// 进程的用户id
                    Intent intentService = new Intent();
                    intentService.setComponent(ri.service);
                    appContext.stopService(intentService);
                    AppLogger.log("LebianSdk", "stop kill services in pid="+ri.pid+", pname="+ri.process);
                }
            }
            // 下面开始检测进程
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo ai : runningProcesses) {// 遍历所有进程
                if (ai.uid == uid && ai.processName.endsWith(suffix)) {
                    AppLogger.log("LebianSdk", "alive " +ai.processName+", pid="+ai.pid);
                    // ProcessKiller.prepareKill receives each pid before killProcess is called on
                    // it.
                    ProcessKiller.prepareKill(appContext, ai.pid);
                    android.os.Process.killProcess(ai.pid);
                }
            }
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
}
