/*
 * Hosts the email login screen and swaps in the register and reset-password fragments on the back
 * stack. Requests go to the account binder through an AccountClient, with a WaitingDialog shown
 * while they run. Each answer lands in onResult, which dismisses the wait and turns it into a
 * toast, a failure (3) or a success (1) for the game by way of finish(int, String). When the
 * autoLogin extra is set and a token is stored, an auto login starts as the screen opens. Back or
 * close with nothing stacked reports a cancel (2).
 */
package com.lannorio.android.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lannorio.android.sdk.AccountClient;
import com.lannorio.android.sdk.AppSdk;
import com.lannorio.android.sdk.base.BaseActivity;
import com.lannorio.android.sdk.model.QGLocalTokenManager;
import com.lannorio.android.sdk.model.QGUserHolder;

import org.json.JSONObject;

import account.AccountManager;
import account.recover.BaseFragment;
import app.login.Agreement;
import app.login.JapanEmailLoginFragment;
import app.login.LoginSuccessDialog;
import app.login.RegisterFragment;
import app.login.ResetPasswordFragment;
import app.login.ResetPasswordSendCodeFragment;
import app.login.WaitingDialog;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import util.StringUtils;

/**
 * The login screens: email login, register, reset password and guest login, over the account
 * binder. Each login ends with a result for the game: 1 success, 2 cancel, 3 failure.
 */
public class HWLoginActivity extends BaseActivity implements JapanEmailLoginFragment.LoginCallback,
        RegisterFragment.RegisterListener, ResetPasswordSendCodeFragment.SendCodeListener,
        ResetPasswordFragment.ResetPasswordListener, Agreement.ClauseListener {
    private AccountClient client;
    /**
     * Kept to forward provider results and to re-enable login after a provider failure.
     */
    private JapanEmailLoginFragment loginFragment;

    /** autoLogin first tries the token of the last login on this device. */
    public static void launch(Activity activity, boolean autoLogin) {
        Intent intent = new Intent(activity, HWLoginActivity.class);
        intent.putExtra("autoLogin", autoLogin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.qg_activity_main);
        client = new AccountClient(this, "LOGIN", "LOGIN_RAND", "ACCOUNT_REGIST", "RESET_PASSWORD", "AUTO_LOGIN", "EMAIL_VERIFY") {
            @Override
            public void onReceive(Context context, Intent intent) {
                onResult(intent);
            }
        };
        loginFragment = JapanEmailLoginFragment.newInstance();
        loginFragment.setCallback(this);
        // Added without a back stack entry, so it stays the root screen and back on it means
        // close.
        getSupportFragmentManager().beginTransaction().add(IdRes.qg_main_content, loginFragment).commit();
        String token = QGLocalTokenManager.getInstance(this).getToken().getUserToken();
        // With no stored token the auto login is skipped and the user sees the login screen.
        if (getIntent().getBooleanExtra("autoLogin", false) && !token.isEmpty()) {
            WaitingDialog.show(this, getString(StringIds.hw_autoLogin_loading));
            client.call(binder -> binder.autoLogin(token));
        }
    }

    private void onResult(Intent intent) {
        // Dismissed for every answer, including EMAIL_VERIFY, for which no wait was shown.
        WaitingDialog.dismissWaiting(this);
        String error = intent.getStringExtra("error_data");
        if (intent.getAction().endsWith("EMAIL_VERIFY")) {
            try {
                JSONObject sent = new JSONObject(intent.getStringExtra("data"));
                if (!sent.getBoolean("result")) Toast.makeText(this, sent.optString("message", sent.optString("error")), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // no readable answer: nothing to show
            }
        } else if (error != null && intent.getAction().endsWith("AUTO_LOGIN")) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        } else if (error != null) {
            finish(3, error);
        } else {
            // No error_data means a login succeeded; the name comes from the session it set.
            LoginSuccessDialog dialog = LoginSuccessDialog.newInstance(1, AccountManager.getInstance().getAuthToken().getUserData().getUserName());
            dialog.setOnDismissListener(d -> finish());
            dialog.show(getSupportFragmentManager(), "LoginSuccessDialog");
            // The game is told at once, while the screen closes only when the welcome dialog is
            // dismissed.
            finish(1, null);
        }
    }

    /** Reports the login's outcome to the game; the screen closes (on success, once the welcome is gone). */
    private void finish(int state, String msg) {
        QGUserHolder holder = new QGUserHolder();
        holder.setStateCode(state);
        holder.setMsg(msg);
        AppSdk.getInstance().dispatchLoginResult(holder);
        // Success is left open here; the welcome dialog's dismissal finishes the screen.
        if (state != 1) finish();
    }

    private void show(BaseFragment fragment) {
        // Replace with a back stack entry, so back returns to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(IdRes.qg_main_content, fragment).addToBackStack(null).commit();
    }

    /** A sign-in provider's answer (Google, Facebook), for the email login screen that started it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        client.close();
    }

    @Override
    public void onBackPressed() {
        // With fragments stacked, back pops one; on the root screen it reports a cancel.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
        else onClose();
    }

    @Override
    public void onGuestLogin() {
        WaitingDialog.show(this, "");
        client.call(binder -> binder.loginRand());
    }

    @Override
    public void onEmailLogin(String email, String password) {
        WaitingDialog.show(this, "");
        client.call(binder -> binder.accountLogin(email, password));
    }

    /** A provider's sign-in, in the order the email screen hands it on: its user id, token, app token and openType. */
    @Override
    public void onThirdPartyLoginSuccess(String userOpenId, String accessToken, String appToken, String openType) {
        WaitingDialog.show(this, "");
        // Reordered to the binder's order: openType, user id, token, app token.
        client.call(binder -> binder.thirdPartyLogin(openType, userOpenId, accessToken, appToken));
    }

    @Override
    public void onThirdPartyLoginFailed(String error) {
        // Re-enabled in case the user stays; a "cancel" error reports 2, any other reports 3, and
        // either way the screen closes.
        loginFragment.setLoginEnabled(true);
        if ("cancel".equals(error)) finish(2, null);
        else finish(3, error);
    }

    /** The email of the last login on this device, if it was one. */
    @Override
    public String getSavedEmail() {
        String name = QGLocalTokenManager.getInstance(this).getToken().getUserName();
        // Guest or provider logins leave a name that is not an email, so the field starts empty.
        return StringUtils.isValidEmail(name) ? name : "";
    }

    @Override
    public void onRegister() {
        RegisterFragment fragment = RegisterFragment.newInstance();
        fragment.setListener(this);
        fragment.setClauseListener(this);
        show(fragment);
    }

    @Override
    public void onForgot() {
        ResetPasswordSendCodeFragment fragment = ResetPasswordSendCodeFragment.newInstance();
        fragment.setListener(this);
        show(fragment);
    }

    @Override
    public void onClose() {
        finish(2, null);
    }

    @Override
    public void onExit() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onRegister(String email, String code, String password) {
        WaitingDialog.show(this, "");
        // The binder takes the password before the code.
        client.call(binder -> binder.accountRegister(email, password, code));
    }

    /** A register code (sendType 1); onSendCode of the reset screen asks for a reset code (2). */
    @Override
    public void onSendCode(String email) {
        // The fragment on screen picks the sendType: RegisterFragment gives "1"; the reset
        // send-code fragment, still shown while onSubmit calls this, gives "2".
        client.call(binder -> binder.sendEmailCode(email, getSupportFragmentManager().findFragmentById(IdRes.qg_main_content) instanceof RegisterFragment ? "1" : "2"));
    }

    @Override
    public void onSubmit(String email) {
        onSendCode(email);
        ResetPasswordFragment fragment = ResetPasswordFragment.newInstance();
        fragment.setListener(this);
        // setPhone carries the email address to the reset screen.
        fragment.setPhone(email);
        show(fragment);
    }

    @Override
    public void onSubmit(String email, String code, String password) {
        WaitingDialog.show(this, "");
        client.call(binder -> binder.resetPassword(email, code, password));
    }

    /** Shows the user agreement (1) or the privacy policy (2). */
    @Override
    public void onClauseClick(int type) {
        // The user agreement text is the one filled in by init.
        String text = type == 1 ? AppSdk.userAgreement : getString(StringIds.qg_agreement_policy);
        new AlertDialog.Builder(this).setMessage(text).setPositiveButton(StringIds.sdk_agreement_ok_btn, null).show();
    }
}
