/*
 * Acts as the SDK's central background service. onCreate sets up a cached thread pool, the
 * account, user-center and Facebook share binders, and the saved SDK info, and onBind hands out
 * one of those binders according to the intent action. Start commands drive logout, the
 * floating-ball pages, data delivery and the connection service. Work that reports to the SDK
 * callback goes through a Handler made in the constructor: logout posts message 7, and
 * "connect_start" posts message 3 to pass a URL on to QGConnectionService. Other components learn
 * of results through local broadcasts that carry "result", "data" or "error_data" extras.
 */
package com.lannorio.android.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannorio.android.sdk.AppSdk;
import com.lannorio.android.sdk.QuickGameManager;
import com.lannorio.android.sdk.activity.HWAccountCenterActivity;
import com.lannorio.android.sdk.activity.HWWebViewActivity;
import com.lannorio.android.sdk.model.AuthToken;
import com.lannorio.android.sdk.model.QGLocalTokenManager;
import com.lannorio.android.sdk.model.SdkInfo;
import com.lannorio.android.sdk.thirdlogin.TwitterManager;
import com.lannorio.android.sdk.utils.log.QGLog;
import com.safedk.android.utils.Logger;

import account.AccountManager;

import analytics.AnalyticsManager;

import app.login.RegisterFragment;

import auth.login.FacebookLoginHelper;
import auth.login.GoogleLoginManager;
import auth.LineLoginManager;
import auth.login.LogoutListener;
import auth.login.VkLoginManager;

import binder.AccountBinder;
import binder.DataDeliverBinder;
import binder.FacebookBinder;
import binder.UserCenterBinder;

import util.CryptoUtil;

import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;

import tracking.EventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class QuickGameSdkService extends Service implements Handler.Callback {
    private static final String TAG = "QGquickgameservice";
    private UserCenterBinder userCenterBinder;
    private AccountBinder accountBinder;
    private FacebookBinder facebookShareBinder;

    /**
     * Read once in onCreate from QGLocalTokenManager and returned unchanged by getUserInfo;
     * nothing in this class reloads it.
     */
    private SdkInfo userInfo;
    private ExecutorService executor;
    /**
     * Uses this service as its callback and is tied to the looper of the thread that builds the
     * service, so handleMessage runs on that thread.
     */
    private Handler handler;



    public QuickGameSdkService() {
        handler = new Handler(this);
    }

    /**
     * Sends the token, plus "prereg"=1 when CryptoUtil reports pre-registration, to the auto-login
     * API. A true "result" returns the parsed "data" token. A false one stores the whole JSON
     * reply in message.obj for the caller and returns null. Any exception returns null with
     * message left untouched, so callers must check for null before reading message.obj.
     */
    public AuthToken fetchAccountInfo(String authToken, Message message) {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("authToken", authToken);
            if (CryptoUtil.isPreregistration(this)) {
                parameters.put("prereg", "1");
            }

            JSONObject result = ApiRequests.autoLogin(RequestBuilder.build(this, parameters));
            QGLog.d(TAG, "response====" + result.toString());
            if (result.getBoolean("result")) {
                return AuthToken.parse(result.getString("data"));
            } else {
                message.obj = result;
                return null;
            }
        } catch (Exception e) {
            QGLog.LogException(e);
            return null;
        }
    }

    public SdkInfo getUserInfo() {
        return userInfo;
    }

    public void onLoginResult(final int loginCode) {

        EventTracker.getInstance().trackLogin();
        // The token is saved and the logged-in flag set before the new-user check, so registration
        // tracking only happens after the login is recorded.
        QGLocalTokenManager.getInstance(this).saveToken(loginCode);
        // mark the current state as logged in
        AppSdk.getInstance().setLoggedIn(true);
        // AccountManager must already hold an auth token with user data here; a null at either
        // step throws NullPointerException.
        boolean isNewUser = AccountManager.getInstance().getAuthToken().getUserData().isNewUser();
        if (isNewUser) {
            final String openUid = AccountManager.getInstance().getAuthToken().getUserData().getUid();
            String nickName = AccountManager.getInstance().getAuthToken().getUserData().getUserName();
            Log.d(TAG, "新用户:" + openUid);
            AnalyticsManager.getInstance().trackRegistration(openUid, nickName);
            // The register callback is optional. The analytics, Adjust and event-tracker
            // registration events still fire when it is absent.
            if (AppSdk.getInstance().getRegisterCallback() != null) {
                AppSdk.getInstance().getRegisterCallback().succeed(openUid, nickName);
            }
            AppSdk.getInstance().trackAdjustEvent("adj_complete_registration_token", openUid, nickName);
            EventTracker.getInstance().trackRegistration(openUid, nickName);
        }
    }

    /**
     * A null runnable is ignored. The executor exists only after onCreate, so calling this earlier
     * throws NullPointerException.
     */
    public void runAsync(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    /**
     * Sent through LocalBroadcastManager on AppSdk's context, so only receivers in this app that
     * are registered for the action get it.
     */
    public void sendResultBroadcast(String action, boolean result) {
        Intent intent = new Intent(action);
        intent.putExtra("result", result);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppSdk.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    public void sendDataBroadcast(String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("data", data);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppSdk.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }
    public void sendResultDataBroadcast(String action, boolean result, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("result", result);
        intent.putExtra("data", data);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppSdk.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }
    public void sendErrorBroadcast(String action, String data) {
        Intent intent = new Intent(action);
        // Uses its own "error_data" key, so receivers that read "data" will not see this payload.
        intent.putExtra("error_data", data);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppSdk.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    public void deliverData(final int deliverType) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread pool with an empty string as the third argument.
                DataDeliverBinder.deliverEvent(QuickGameSdkService.this, deliverType, "");
            }
        });
    }

    public void logout() {
        Log.d(TAG, "enter logout");
        // Stays empty when no account is logged in, so none of the branches below match and only
        // the local logout steps run.
        String openType = "";
        try {
            openType = AccountManager.getInstance().getAuthToken().getUserData().getOpenType();
            Log.d(TAG, "openType:" + openType);
        } catch (Exception e) {
            // no logged-in account, fall through with an empty type
        }
        // Picks the third-party logout by the account's open type. Each helper gets a listener
        // that only logs, and any type not listed skips this step.
        if ("6".equals(openType)) {
            FacebookLoginHelper facebookLoginHelper = new FacebookLoginHelper();
            facebookLoginHelper.setCallback(new LogoutListener() {
                @Override
                public void onLogout() {
                    Log.e(TAG, "Facebook logout");
                }
            });
            facebookLoginHelper.logout();
        } else if ("8".equals(openType)) {
            GoogleLoginManager googleLoginManager = new GoogleLoginManager();
            googleLoginManager.setCallback(new LogoutListener() {
                @Override
                public void onLogout() {
                    Log.e(TAG, "google logout");
                }
            });
            googleLoginManager.logout();
        } else if ("17".equals(openType)) {
            // no third-party logout for this login type
        } else if ("10".equals(openType)) {
            TwitterManager twitterManager = new TwitterManager();
            twitterManager.setLogoutListener(new LogoutListener() {
                @Override
                public void onLogout() {
                    Log.e(TAG, "twitter logout");
                }
            });
            twitterManager.logout();
        } else if ("11".equals(openType)) {
            LineLoginManager lineLoginManager = new LineLoginManager();
            lineLoginManager.setLogoutListener(new LogoutListener() {
                @Override
                public void onLogout() {
                    Log.e(TAG, "line logout");
                }
            });
            lineLoginManager.logout();
        } else if ("14".equals(openType)) {
            VkLoginManager vkLoginManager = new VkLoginManager();
            vkLoginManager.setCallback(new LogoutListener() {
                @Override
                public void onLogout() {
                    Log.d(TAG, "vk logout");
                }
            });
            vkLoginManager.logout();
        }
        // The token is cleared before message 7 is posted, so the SDK's onLogout callback runs
        // with no account set.
        AccountManager.getInstance().setAuthToken(null);
        handler.sendEmptyMessage(7);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown message codes are ignored, but true is still returned so the Handler treats
        // every message as handled.
        switch (msg.what) {
            case 3:
                // start QGConnectionService with the given url
                Intent intent = new Intent(QuickGameSdkService.this, QGConnectionService.class);
                intent.setAction("connect_start");
                intent.putExtra("connect_url", (String) msg.obj);
                startService(intent);
                break;
            case 7:
                AppSdk.getInstance().setLoggedIn(false);
                // getSdkCallback must be non-null when logout runs, or this throws.
                AppSdk.getInstance().getSdkCallback().onLogout();
                break;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder that matches the intent action; any unmatched action gets null, and
        // the bind yields no interface.
        String action = intent.getAction();
        if ("com.game.android.sdk.ACCOUNT_SERVICE".equals(action)) {
            return accountBinder;
        }
        if ("com.game.android.sdk.USER_CENTER_SERVICE".equals(action)) {
            return userCenterBinder;
        }
        if ("com.game.android.sdk.ACCOUNT_SERVICE".equals(action)) {
            return accountBinder;
        }
        if ("com.game.android.sdk.FACEBOOK_SHARE_SERVICE".equals(action)) {
            QGLog.d("FacebookShareActivity", "in");
            return facebookShareBinder;
        } else {
            QGLog.d("FacebookShareActivity", "out");
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The executor is created first because runAsync and deliverData depend on it. The binders
        // receive this service so they can call back into it.
        executor = Executors.newCachedThreadPool();
        RegisterFragment.setSdkService(this);
        userCenterBinder = new UserCenterBinder(this);
        accountBinder = new AccountBinder(this);
        facebookShareBinder = new FacebookBinder(this);
        userInfo = QGLocalTokenManager.getInstance(this).getSdkInfo();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle;
            String action = intent.getAction();
            // Each action is checked on its own, so exactly one branch acts for any given intent.
            if ("com.game.android.ACTION_LOGOUT".equals(action)) {
                logout();
            }
            if ("float_first_page".equals(action)) {
                Intent intent2 = new Intent(QuickGameSdkService.this, HWAccountCenterActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start
                // into.
                startActivitySafely(this, intent2);
                AppSdk.getInstance().onAccountCenterOpened(AppSdk.getInstance().getActivity());
            }
            if ("float_second_page".equals(action)) {
                Intent intent2 = new Intent(QuickGameSdkService.this, HWWebViewActivity.class);
                // Passes the page URL held in AppSdk.secondPageUrl at the moment the intent is
                // built.
                intent2.putExtra("url", AppSdk.secondPageUrl);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(this, intent2);
            }
            if ("float_thrid_page".equals(action)) {
                // 悬浮球第三个页面点击
                QuickGameManager.CustomerServiceCallback callback = AppSdk.customerServiceCallback;
                if (null != callback) {
                    callback.onCustomerServiceClicked();
                }
            }
            if ("float_fourth_page".equals(action)) {
                Log.d(TAG, "第四页");
            }
            if ("com.game.android.ACTION_DATA_DELIVER".equals(action)) {
                bundle = intent.getExtras();
                // The delivery type is read only when the extra is present; without it nothing is
                // delivered.
                if (bundle != null && bundle.containsKey("data_deliver_type")) {
                    int dataDeliverType = bundle.getInt("data_deliver_type");
                    deliverData(dataDeliverType);
                }
            }
            if ("connect_start".equals(action)) {
                // Posts the URL to the handler, which starts QGConnectionService with the same
                // action and extra; a missing extra is passed on as null.
                handler.obtainMessage(3, intent.getStringExtra("connect_url")).sendToTarget();
            }
            if ("com.game.android.ACTION_DESTORY".equals(action)) {
            }
            

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // The log line is written even when the intent is null, which then returns without
        // starting anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
