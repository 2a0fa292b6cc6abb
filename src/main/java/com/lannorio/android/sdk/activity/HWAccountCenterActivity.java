/*
 * Drives the user center from the account session. It binds to QuickGameSdkService for a
 * UserCenterBinder, asks it for the user info, and redraws from AccountManager's session when
 * GET_USERINFO arrives. The service's answers come as broadcasts to an AccountClient and are
 * routed by action name to onResult. A bind or unbind sets the binding field before its request
 * goes out, so report and failed know which openType to tell the game about. Google and Facebook
 * sign-ins end in bindThirdLogin, and email binds go through a RegisterFragment.
 */
package com.lannorio.android.sdk.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannorio.android.sdk.AccountClient;
import com.lannorio.android.sdk.AppSdk;
import com.lannorio.android.sdk.QuickGameManager;
import com.lannorio.android.sdk.base.BaseActivity;
import com.lannorio.android.sdk.bean.QGUserBindInfo;
import com.lannorio.android.sdk.bean.QGUserData;
import com.lannorio.android.sdk.model.AuthToken;
import com.lannorio.android.sdk.model.GlobalConfig;
import com.lannorio.android.sdk.service.QuickGameSdkService;

import org.json.JSONObject;

import account.AccountManager;
import app.login.RegisterFragment;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import auth.login.FacebookLoginHelper;
import auth.login.GoogleLoginManager;
import auth.login.LogoutListener;
import binder.UserCenterBinder;

/**
 * The user center: the current account (name, uid, the game's role id), its email, Google and
 * Facebook binds, its migration code, and the ways to the password, recovery and data-sharing
 * screens. Each bind or unbind ends with the game's QGUserBindCallback.onBindInfoChanged, the
 * closing with its onexitUserCenter. Extra "bind": the openType to bind at once.
 */
public class HWAccountCenterActivity extends BaseActivity implements ServiceConnection, RegisterFragment.RegisterListener {
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; every bind, unbind and cdkey
     * request goes through it.
     */
    private UserCenterBinder binder;
    /**
     * Receives the service's broadcasts for the actions listed in onCreate; closed in onDestroy.
     */
    private AccountClient client;
    private GoogleLoginManager google;
    private FacebookLoginHelper facebook;
    /** The openType of the bind or unbind under way, else null. */
    private String binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.hw_activity_accountcenter);
        // The actions are given without their prefix; onReceive strips "com.game.android.sdk." so
        // that, for example, "com.game.android.sdk.THIRD_LOGIN_BIND" reaches onResult as
        // "THIRD_LOGIN_BIND".
        client = new AccountClient(this, "GUEST_REGIST_EMAIL", "EMAIL_VERIFY", "GET_USERINFO", "GET_USERINFO_ERROR",
                "GET_CDKEY_SUCCESS", "GET_CDKEY_FAIL", "THIRD_LOGIN_BIND", "THIRD_LOGIN_UNBIND") {
            @Override
            public void onReceive(Context context, Intent intent) {
                onResult(intent.getAction().substring("com.game.android.sdk.".length()), intent);
            }
        };
        // BIND_AUTO_CREATE starts the service if needed; the connection then asks for the user
        // info, whose answer redraws the screen.
        bindService(new Intent(this, QuickGameSdkService.class).setAction("com.game.android.sdk.USER_CENTER_SERVICE"), this, BIND_AUTO_CREATE);
        // a provider's sign-in, in its helper's order (id, name, token, app token, openType), is bound to the user
        LogoutListener signIn = new LogoutListener() {
            @Override
            public void onSuccess(String id, String name, String token, String appToken, String openType) {
                // The binder takes the arguments in another order than the helper: id, name,
                // openType, token, appToken.
                binder.bindThirdLogin(id, name, openType, token, appToken);
            }

            @Override
            public void onError(String message) {
                // Provider errors outside a bind of this screen are ignored.
                if (binding != null) failed(message);
            }
        };
        // A helper exists only when the config enables its provider; without it the row is hidden
        // below and bind() does nothing for that openType.
        if (GlobalConfig.googleLoginEnabled) {
            google = new GoogleLoginManager();
            google.init(this, signIn);
        }
        if (GlobalConfig.facebookLoginEnabled) {
            facebook = new FacebookLoginHelper();
            facebook.setCallback(signIn);
            facebook.init();
        }
        findViewById(IdRes.tv_bind_google).setVisibility(google == null ? View.GONE : View.VISIBLE);
        findViewById(IdRes.tv_bind_facebook).setVisibility(facebook == null ? View.GONE : View.VISIBLE);
        findViewById(IdRes.fl_back).setOnClickListener(v -> finish());
        findViewById(IdRes.tv_role_copy).setOnClickListener(v -> copy(AppSdk.getInstance().getUserCenterRoleInfo()));
        findViewById(IdRes.tv_bind_email).setOnClickListener(v -> {
            // A bound email has no unbind, so a click on it does nothing.
            if (!info().isBindEmail()) bind("13");
        });
        findViewById(IdRes.tv_bind_google).setOnClickListener(v -> bindOrUnbind("8"));
        findViewById(IdRes.tv_bind_facebook).setOnClickListener(v -> bindOrUnbind("6"));
        findViewById(IdRes.tv_cdkey).setOnClickListener(v -> binder.getCdkey());
        findViewById(IdRes.tv_change_password).setOnClickListener(v -> startActivity(new Intent(this, HWModifyPwActivity.class)));
        findViewById(IdRes.tv_recover).setOnClickListener(v -> startActivity(new Intent(this, AccountRecoverActivity.class)));
        findViewById(IdRes.tv_dma).setOnClickListener(v -> DMAOptionActivity.launch(this));
        // the account's rows give way to a bind screen while it is open
        getSupportFragmentManager().addOnBackStackChangedListener(() -> findViewById(IdRes.ll_account)
                .setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
        // Drawn at once from the stored session; the GET_USERINFO answer redraws it with fresh
        // data.
        refresh();
        // The "bind" extra from QuickGameManager.bindUser opens that bind as soon as the screen is
        // created.
        if (getIntent().getStringExtra("bind") != null) bind(getIntent().getStringExtra("bind"));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // This cast relies on the service answering USER_CENTER_SERVICE with a UserCenterBinder.
        binder = (UserCenterBinder) service;
        binder.getUserInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Provider sign-in screens return here; both helpers are handed every result.
        if (google != null) google.onActivityResult(requestCode, resultCode, data);
        if (facebook != null) facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        client.close();
        unbindService(this);
        // The game hears of the closing only when the screen is really finishing, not when it is
        // destroyed to be recreated.
        if (isFinishing()) AppSdk.getInstance().onExitUserCenter();
        super.onDestroy();
    }

    private QGUserBindInfo info() {
        return QuickGameManager.getInstance().getUserBindInfo();
    }

    /** Shows the session's account and its binds. */
    private void refresh() {
        QGUserBindInfo info = info();
        AuthToken session = AccountManager.getInstance().getAuthToken();
        QGUserData user = session == null ? null : session.getUserData();
        // Without a session the name is empty, while the uid still comes from the bind info.
        text(IdRes.tv_account_name, getString(StringIds.hw_accountCenter_account_name, user == null ? "" : user.getUserName(), info.getUid()));
        // A session-less user gets the bound status text, the same as a non-guest.
        text(IdRes.tv_status, getString(user != null && user.isGuest() ? StringIds.hw_accountCenter_status_freePlaying : StringIds.hw_accountCenter_status_isBinding));
        text(IdRes.tv_role_id, getString(StringIds.hw_accountCenter_role_id_title, AppSdk.getInstance().getUserCenterRoleInfo()));
        text(IdRes.tv_bind_email, info.isBindEmail() ? getString(StringIds.hw_accountCenter_email_binded, info.getEmailAccountName())
                : getString(StringIds.hw_accountCenter_email_band));
        text(IdRes.tv_bind_google, getString(info.isBindGoogle() ? StringIds.hw_accountCenter_gpplus_unbind : StringIds.hw_accountCenter_google_band));
        text(IdRes.tv_bind_facebook, getString(info.isBindFacebook() ? StringIds.hw_accountCenter_fb_unbind : StringIds.hw_accountCenter_fb_band));
        // Changing the password is offered only to accounts with a bound email.
        findViewById(IdRes.tv_change_password).setVisibility(info.isBindEmail() ? View.VISIBLE : View.GONE);
    }

    private void bindOrUnbind(String openType) {
        // An empty openId means that provider is not bound, so the click binds; otherwise it
        // unbinds that id.
        String openId = info().getOpenId(openType);
        if (openId.isEmpty()) {
            bind(openType);
        } else {
            // Set before the request so the THIRD_LOGIN_UNBIND answer is reported under this
            // openType.
            binding = openType;
            binder.unbindThirdLogin(openId, openType);
        }
    }

    /** Binds the user to an email (13: the email, its code and a password), a Google (8) or a Facebook (6) account. */
    private void bind(String openType) {
        binding = openType;
        if ("13".equals(openType)) {
            RegisterFragment fragment = RegisterFragment.newInstance();
            fragment.setListener(this);
            // Added to the back stack, which hides the account rows; a successful bind pops it
            // again.
            getSupportFragmentManager().beginTransaction().add(IdRes.qg_main_content, fragment).addToBackStack(null).commit();
        } else if ("8".equals(openType) && google != null) {
            google.bindLogin(this);
        } else if ("6".equals(openType) && facebook != null) {
            facebook.login(this);
        }
    }

    private void onResult(String action, Intent intent) {
        boolean ok = intent.getBooleanExtra("result", false);
        switch (action) {
            case "EMAIL_VERIFY": {
                JSONObject sent = json(intent.getStringExtra("data"));
                // Only a failed code request is shown, using its message or else its error field.
                if (!sent.optBoolean("result")) toast(sent.optString("message", sent.optString("error")));
                break;
            }
            case "GET_USERINFO":
                refresh();
                break;
            case "GET_CDKEY_SUCCESS":
                showCdkey(json(intent.getStringExtra("data")).optString("cdkey"));
                break;
            case "GUEST_REGIST_EMAIL":
            case "THIRD_LOGIN_BIND":
                if (!ok) {
                    failed(message(intent));
                    break;
                }
                // Removes the register fragment of an email bind; for Google or Facebook binds the
                // back stack is empty and nothing is popped.
                getSupportFragmentManager().popBackStack();
                report(true);
                break;
            case "THIRD_LOGIN_UNBIND":
                // the answer is the user without that bind
                if (ok && AccountManager.getInstance().updateUserInfo(json(intent.getStringExtra("data")))) report(true);
                else failed(message(intent));
                break;
            default:
                // GET_CDKEY_FAIL, GET_USERINFO_ERROR
                toast(message(intent));
        }
    }

    /** A bind or unbind of this screen ended: the game is told, with the user's binds as they are now. */
    private void report(boolean success) {
        // Read and cleared before refresh, so a late or repeated answer with no bind under way
        // leaves the game untold.
        String openType = binding;
        binding = null;
        refresh();
        if (openType != null) AppSdk.getInstance().onBindInfoChanged(openType, success);
    }

    private void failed(String message) {
        // The toast is shown only for a bind under way, but the screen is still redrawn.
        if (binding != null) toast(message);
        report(false);
    }

    private void showCdkey(final String cdkey) {
        new AlertDialog.Builder(this).setMessage(getString(StringIds.hw_accountCenter_cdkey_content, cdkey))
                .setPositiveButton(StringIds.hw_accountCenter_cdkey_btn_ok, null)
                .setNeutralButton(StringIds.hw_accountCenter_cdkey_btn_copy, (dialog, which) -> copy(cdkey)).show();
    }

    private void copy(String text) {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        toast(getString(StringIds.hw_accountCenter_copy_success));
    }

    /** The error text of a result: its error_data, or the message of the error object in its data, else the generic one. */
    private String message(Intent intent) {
        // For example, with no error_data and data {"message":"x"} the result is "x"; with
        // unreadable data, or an empty text, the generic connection error is used.
        String text = intent.getStringExtra("error_data");
        if (text == null) text = json(intent.getStringExtra("data")).optString("message");
        return text.isEmpty() ? getString(StringIds.qg_err_connect_service) : text;
    }

    private static JSONObject json(String text) {
        try {
            // Null or malformed text throws here, giving an empty object whose opt calls return
            // their defaults.
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onExit() {
        // Leaving the register fragment cancels the email bind without telling the game.
        binding = null;
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onRegister(String email, String code, String password) {
        // Set again because the fragment can submit after a failed attempt has cleared binding.
        binding = "13";
        client.call(account -> account.guestRegisterByEmail(email, code, password));
    }

    /** A code for an email not yet registered (sendType 1). */
    @Override
    public void onSendCode(String email) {
        client.call(account -> account.sendEmailCode(email, "1"));
    }
}
