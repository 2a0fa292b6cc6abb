package com.lannorio.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.lannorio.android.sdk.activity.HWAccountCenterActivity;
import com.lannorio.android.sdk.activity.HWLoginActivity;
import com.lannorio.android.sdk.bean.LocalOrderInfo;
import com.lannorio.android.sdk.bean.QGOrderInfo;
import com.lannorio.android.sdk.bean.QGRoleInfo;
import com.lannorio.android.sdk.bean.QGUserBindInfo;
import com.lannorio.android.sdk.bean.QGUserData;
import com.lannorio.android.sdk.constans.QGDataDeliverConstant;
import com.lannorio.android.sdk.facebook.ui.FacebookShareActivity;
import com.lannorio.android.sdk.firebase.HWFirebaseManager;
import com.lannorio.android.sdk.listener.AgreementListener;
import com.lannorio.android.sdk.listener.IAdjustListener;
import com.lannorio.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.lannorio.android.sdk.listener.QueryLocalOrderListener;
import com.lannorio.android.sdk.login.activity.PlayGameLoginActivity;
import com.lannorio.android.sdk.model.AuthToken;
import com.lannorio.android.sdk.model.GameRoleInfoSubmitter;
import com.lannorio.android.sdk.model.GlobalConfig;
import com.lannorio.android.sdk.model.QGLocalTokenManager;
import com.lannorio.android.sdk.model.QGUserHolder;
import com.lannorio.android.sdk.model.SdkInfo;
import com.lannorio.android.sdk.service.QuickGameSdkService;
import com.lannorio.android.sdk.view.FloatView;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import account.AccountManager;
import app.config.AppConfig;
import app.res.StringIds;
import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;
import util.CryptoUtil;

/** The publishing layer's one door into the account layer. */
public class QuickGameManager {
    private static final QuickGameManager instance = new QuickGameManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface SDKCallback {
        void onGooglePlaySub(String productId, String sdkOrder, boolean isSubscribed, boolean isAcknowledged);

        void onInitFinished(boolean result);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        void onPreRegCheckSuccess();
    }

    public interface CustomerServiceCallback {
        void onCustomerServiceClicked();
    }

    /** A pay's outcome: the game's order id (cpOrderNo), the store's order id, and the product and extra data of the order. */
    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderNo, String productId, String extraParams);

        void onPayFailed(String orderId, String orderNo, String errorMessage);

        void onPayCancel(String orderId, String orderNo, String errorMessage);
    }

    /** Told of each change of the user's binds (openType 13 email, 8 Google, 6 Facebook) and of the user center's closing. */
    public static class QGUserBindCallback {
        public void onBindInfoChanged(String openType, boolean isSuccess, QGUserBindInfo bindInfo) {
        }

        public void onexitUserCenter() {
        }
    }

    public static QuickGameManager getInstance() {
        return instance;
    }

    /** Starts Adjust with the app token of the manifest meta-data "adjust_app_token" and hands its attribution changes on. */
    public void onCreate(Activity activity, final IAdjustListener listener) {
        String token = CryptoUtil.getResourceString(activity, "adjust_app_token");
        if (token.isEmpty()) return;
        AdjustConfig config = new AdjustConfig(activity.getApplicationContext(), token, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(listener::onAttributionChanged);
        Adjust.initSdk(config);
    }

    /** Asks the account API for the product's settings; onInitFinished(false) when it can't be reached or refuses. */
    public void init(Activity activity, String productCode, final SDKCallback callback) {
        final AppSdk sdk = AppSdk.getInstance();
        sdk.activity = activity;
        sdk.context = activity.getApplicationContext();
        sdk.sdkCallback = callback;
        sdk.productCode = productCode;
        AppConfig.getInstance().agreed = sdk.context.getSharedPreferences("qg_sdk", Context.MODE_PRIVATE).getBoolean("agreed", false);
        sdk.deliver(QGDataDeliverConstant.QUICK_INIT_ST);
        executor.execute(() -> {
            JSONObject reply = ApiRequests.initSystem(RequestBuilder.build(sdk.context, null));
            JSONObject data = reply == null || !reply.optBoolean("result") ? null : reply.optJSONObject("data");
            if (data != null) {
                GlobalConfig.fill(data);
                AppSdk.userAgreement = data.optString("agreement", null);
                AppSdk.secondPageUrl = data.optString("secondPageUrl", null);
                // the product's background page (QGConnectionService), if it has one
                String connectUrl = data.optString("connectUrl");
                if (!connectUrl.isEmpty()) sdk.context.startService(new Intent(sdk.context, QuickGameSdkService.class)
                        .setAction("connect_start").putExtra("connect_url", connectUrl));
            }
            sdk.deliver(data != null ? QGDataDeliverConstant.QUICK_INIT_SUCCESS : QGDataDeliverConstant.QUICK_INIT_FAILED);
            main.post(() -> callback.onInitFinished(data != null));
        });
    }

    /** The login screens; they first try the stored token, unless the user logged out. */
    public void login(Activity activity) {
        loginStarted();
        HWLoginActivity.launch(activity, AppSdk.getInstance().autoLogin);
    }

    /** Login without a screen: with the stored token, or as a new guest when there is none. */
    public void freeLogin(Activity activity) {
        loginStarted();
        final SdkInfo stored = QGLocalTokenManager.getInstance(activity).getToken();
        new AccountClient(activity, "AUTO_LOGIN_WITHOUT_VIEW", "LOGIN_RAND") {
            @Override
            public void onReceive(Context context, Intent intent) {
                close();
                AppSdk.getInstance().dispatchLoginResult(intent);
            }
        }.call(binder -> {
            if (stored.getUserToken().isEmpty()) binder.loginRand();
            else binder.autoLoginWithoutView(stored.getUserToken());
        });
    }

    public void playGameLogin(Activity activity) {
        loginStarted();
        PlayGameLoginActivity.launch(activity, true, true);
    }

    public void logout(Activity activity) {
        Intent intent = new Intent(activity, QuickGameSdkService.class);
        intent.setAction("com.game.android.ACTION_LOGOUT");
        activity.startService(intent);
        AppSdk.getInstance().autoLogin = false;
        if (AppSdk.getInstance().loginEventReport) AppSdk.getInstance().deliver(QGDataDeliverConstant.QUICK_LOGOUT);
    }

    /** Shows the user agreement; onDismiss(true) once the user agrees. mustAgree keeps the dialog until the user chooses. */
    public void showAgreement(final Activity activity, final boolean mustAgree, final AgreementListener listener) {
        new AccountClient(activity, "USER_AGREEMENT") {
            @Override
            public void onReceive(Context context, Intent intent) {
                close();
                String text = intent.getStringExtra("data");
                if (text == null) {
                    listener.onDismiss(false);
                    return;
                }
                new AlertDialog.Builder(activity).setMessage(text).setCancelable(!mustAgree)
                        .setOnCancelListener(dialog -> listener.onDismiss(false))
                        .setNegativeButton(StringIds.sdk_agreement_cancel_btn, (dialog, which) -> listener.onDismiss(false))
                        .setPositiveButton(StringIds.sdk_agreement_ok_btn, (dialog, which) -> {
                            AppSdk.getInstance().setAgreed(true);
                            listener.onDismiss(true);
                        }).show();
            }
        }.call(binder -> {
            if (AppSdk.userAgreement != null) binder.getCachedUserAgreement();
            else binder.fetchUserAgreement();
        });
    }

    /** Reports the role to the account API off the caller's thread. */
    public void submitRoleInfo(final String uid, final QGRoleInfo roleInfo) {
        final Context context = AppSdk.getInstance().getContext();
        executor.execute(() -> GameRoleInfoSubmitter.submitGameRoleInfo(context, uid, roleInfo));
    }

    /** Buys the order's goodsId on Google Play, keeping the order as a LocalOrderInfo until the game removes it. */
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        GooglePlayBilling.getInstance().pay(activity, orderInfo, callback);
    }

    /** Where the purchases found by the restore are reported. */
    public void setPaymentCallback(QGPaymentCallback callback) {
        GooglePlayBilling.getInstance().restoreCallback = callback;
    }

    public void startRestoreHistoryOrder() {
        GooglePlayBilling.getInstance().startRestore();
    }

    public void endRestoreHistoryOrder() {
        GooglePlayBilling.getInstance().restoring = false;
    }

    /** The store's in-app ProductDetails of those ids. */
    public void queryGoogleSkuV5(List<String> skus, final QueryGoogleSkuV5Listener listener) {
        GooglePlayBilling.getInstance().queryProducts(skus, false, (result, list) -> listener.onResult(list));
    }

    public void findAllOrderInfo(QueryLocalOrderListener<Map<String, LocalOrderInfo>> listener) {
        listener.onResult(GooglePlayBilling.getInstance().orderInfos());
    }

    public void removeOrderInfoWithGameOrderNo(String gameOrderNo) {
        GooglePlayBilling.getInstance().orders().edit().remove(gameOrderNo).apply();
    }

    public void removeAllOrderInfo() {
        GooglePlayBilling.getInstance().orders().edit().clear().apply();
    }

    /** An Adjust revenue event. */
    public void trackAdjustEvent(String eventToken, String orderId, double amount, String currency) {
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(amount, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    /** An id made once for this installation. */
    public String getDeviceId(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("qg_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    /** Whether the login and logout stages are reported as funnel events. */
    public void setLoginEventReport(boolean report) {
        AppSdk.getInstance().loginEventReport = report;
    }

    /** The user center, over the game's activity (the float ball's first page). */
    public void enterUserCenter(Activity activity) {
        activity.startService(new Intent(activity, QuickGameSdkService.class).setAction("float_first_page"));
    }

    /** The user center, going straight to the bind of that openType: 13 email, 8 Google, 6 Facebook. */
    public void bindUser(String openType) {
        Activity activity = AppSdk.getInstance().getActivity();
        activity.startActivity(new Intent(activity, HWAccountCenterActivity.class).putExtra("bind", openType));
    }

    /** The logins bound to the current user; all empty without a session. */
    public QGUserBindInfo getUserBindInfo() {
        AuthToken session = AccountManager.getInstance().getAuthToken();
        return new QGUserBindInfo(session == null ? null : session.getUserData());
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        AppSdk.getInstance().bindCallback = callback;
    }

    /** The float ball at the left edge of the activity; its menu opens the SDK's pages. */
    public void showFloatView(Activity activity) {
        if (FloatView.of(activity) == null) new FloatView(activity);
    }

    public void closeFloatView(Activity activity) {
        FloatView view = FloatView.of(activity);
        if (view != null) ((android.view.ViewGroup) view.getParent()).removeView(view);
    }

    /** The gift screen of the Facebook activity for this role. */
    public void callFacebookShare(Activity activity, String serverId, String roleId) {
        FacebookShareActivity.launch(activity, serverId, roleId);
    }

    public HWFirebaseManager getFirebaseManager(Context context) {
        return HWFirebaseManager.getInstance(context);
    }

    /** The role id the user center shows. */
    public void setUserCenterRoleInfo(String roleId) {
        AppSdk.getInstance().userCenterRoleInfo = roleId;
    }

    public void onResume(Activity activity) {
        AppSdk.getInstance().activity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (AppSdk.getInstance().activity == activity) AppSdk.getInstance().activity = null;
    }

    /** No sign-in of this layer runs on the game's activity, so no result of one arrives here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void loginStarted() {
        if (AppSdk.getInstance().loginEventReport) AppSdk.getInstance().deliver(QGDataDeliverConstant.QUICK_LOGIN_ST);
    }
}
