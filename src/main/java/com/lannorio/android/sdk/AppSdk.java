package com.lannorio.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.lannorio.android.sdk.constans.QGDataDeliverConstant;
import com.lannorio.android.sdk.model.AuthToken;
import com.lannorio.android.sdk.model.QGUserHolder;
import com.lannorio.android.sdk.service.QuickGameSdkService;
import com.lannorio.android.sdk.view.FloatView;

import account.AccountManager;
import app.config.AppConfig;
import util.CryptoUtil;

/** The state of the account layer behind QuickGameManager: the game's activity and callback, the product and the flags. */
public class AppSdk {
    private static final AppSdk instance = new AppSdk();
    public static String secondPageUrl;
    public static String userAgreement;
    public static QuickGameManager.CustomerServiceCallback customerServiceCallback;

    Activity activity;
    Context context;
    QuickGameManager.SDKCallback sdkCallback;
    QuickGameManager.QGUserBindCallback bindCallback;
    String productCode;
    String userCenterRoleInfo = "";
    boolean loginEventReport = true;
    /** The login screen first tries the stored token, until the user logs out. */
    boolean autoLogin = true;
    private boolean loggedIn;
    private RegisterCallback registerCallback;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Told when a login made a new user. */
    public interface RegisterCallback {
        void succeed(String uid, String nickName);
    }

    public static AppSdk getInstance() {
        return instance;
    }

    public Context getContext() { return context; }
    public Activity getActivity() { return activity; }
    public QuickGameManager.SDKCallback getSdkCallback() { return sdkCallback; }
    public String getProductCode() { return productCode; }
    public RegisterCallback getRegisterCallback() { return registerCallback; }
    public String getUserCenterRoleInfo() { return userCenterRoleInfo; }
    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }

    public boolean isAgreed() {
        return AppConfig.getInstance().agreed;
    }

    public void setAgreed(boolean agreed) {
        AppConfig.getInstance().agreed = agreed;
        context.getSharedPreferences("qg_sdk", Context.MODE_PRIVATE).edit().putBoolean("agreed", agreed).apply();
    }

    /** The user center is opening over the game's activity: the float ball's menu closes. */
    public void onAccountCenterOpened(Activity activity) {
        FloatView view = activity == null ? null : FloatView.of(activity);
        if (view != null) view.show(false);
    }

    /** Tells the game's QGUserBindCallback that a bind or unbind of that openType ended. */
    public void onBindInfoChanged(String openType, boolean success) {
        if (bindCallback != null) bindCallback.onBindInfoChanged(openType, success, QuickGameManager.getInstance().getUserBindInfo());
    }

    public void onExitUserCenter() {
        if (bindCallback != null) bindCallback.onexitUserCenter();
    }

    /** An Adjust event whose token is the manifest meta-data named key; none when it is not set. */
    public void trackAdjustEvent(String key, String uid, String nickName) {
        String token = CryptoUtil.getResourceString(context, key);
        if (token.isEmpty()) return;
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("uid", uid);
        event.addCallbackParameter("nickName", nickName);
        Adjust.trackEvent(event);
    }

    /** Hands a login's outcome to the game's SDKCallback on the main thread, with the session's user on success (else null). */
    public void dispatchLoginResult(final QGUserHolder holder) {
        int state = holder.getStateCode();
        if (loginEventReport) {
            deliver(state == 1 ? QGDataDeliverConstant.QUICK_LOGIN_SUCCESS
                    : state == 2 ? QGDataDeliverConstant.QUICK_LOGIN_CANCEL : QGDataDeliverConstant.QUICK_LOGIN_FAILED);
        }
        final AuthToken session = AccountManager.getInstance().getAuthToken();
        main.post(() -> sdkCallback.onLoginFinished(state != 1 || session == null ? null : session.getUserData(), holder));
    }

    /** Dispatches a binder's login broadcast: state 1 on result, 3 with its error text otherwise. */
    void dispatchLoginResult(Intent result) {
        QGUserHolder holder = new QGUserHolder();
        holder.setStateCode(result.getBooleanExtra("result", false) ? 1 : 3);
        holder.setMsg(result.getStringExtra("error_data"));
        dispatchLoginResult(holder);
    }

    /** Sends a funnel event (QGDataDeliverConstant) to the account API through the service. */
    void deliver(int type) {
        Intent intent = new Intent(context, QuickGameSdkService.class);
        intent.setAction("com.game.android.ACTION_DATA_DELIVER");
        intent.putExtra("data_deliver_type", type);
        context.startService(intent);
    }
}
