/*
 * Runs the account layer through QuickGameManager on top of AccountTesting. Each test starts
 * StubServer and the game, inits product 1001, then works the SDK's own screens: it builds the
 * activity from the intent QuickGameManager started, types into fields found by IdRes ids and
 * clicks. Login results arrive as "state uid-or-message" lines in results; helpers note the count
 * before a click and wait for a new line. Email codes are read from what the server prints into
 * log. Static server settings changed by a test are put back in a finally block.
 */
package com.lannorio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lannorio.android.sdk.activity.HWLoginActivity;
import com.lannorio.android.sdk.bean.QGRoleInfo;
import com.lannorio.android.sdk.model.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import app.res.IdRes;

/** The account layer's jobs through QuickGameManager as the publishing layer calls it, against the stand-in account API. */
@RunWith(RobolectricTestRunner.class)
public class QuickGameManagerTest extends AccountTesting {
    @Before
    public void setUp() throws Exception {
        // start captures stdout into log, starts the server, clears any stored token and waits for
        // init's answer.
        start("1001");
    }

    @Test
    public void initGetsTheProductSettingsAndReportsTheFunnel() throws Exception {
        assertTrue(initResult);
        assertTrue(GlobalConfig.guestLoginEnabled);
        assertNotNull(AppSdk.userAgreement);
        // The init report reaches the server asynchronously, so the test waits for its line in the
        // log instead of checking at once.
        waitFor(() -> log.toString().contains("func_code=17210002"));
        // Cleared so that the wait below sees only the answer to the second init.
        initResult = null;
        QuickGameManager.getInstance().init(game, "9999", callback);
        waitFor(() -> initResult != null);
        assertFalse(initResult);
    }

    @Test
    public void initFailsWhenTheServerCannotBeReached() throws Exception {
        // Robolectric's mutable package info lets the test change the manifest meta-data the SDK
        // reads for its API URL; port 1 on loopback has no server in these tests, so the request
        // cannot connect.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("qg_api_url", "http://127.0.0.1:1/account");
        initResult = null;
        QuickGameManager.getInstance().init(game, "1001", callback);
        waitFor(() -> initResult != null);
        assertFalse(initResult);
    }

    @Test
    public void emailAccountRegistersLogsOutAndLogsInAgainWithTheSameUid() throws Exception {
        // A fresh address per call, so registering never meets an account made earlier.
        String email = newEmail();
        String uid = register(email, "secret1");
        loginByEmail(email, "secret1");
        // A state-1 line carries the uid, so an equal line means the same account.
        assertEquals("1 " + uid, lastResult());
    }

    @Test
    public void wrongPasswordEndsInState3WithTheServersMessage() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        loginByEmail(email, "secret2");
        // State 3 is followed by the holder's message, here the server's text.
        assertEquals("3 wrong email or password", lastResult());
    }

    @Test
    public void resetPasswordWithTheEmailCode() throws Exception {
        String email = newEmail();
        String uid = register(email, "secret1");
        // The reset flow ends in a login, so it produces a result line with the uid.
        resetPassword(email, "secret3");
        assertEquals("1 " + uid, lastResult());
        loginByEmail(email, "secret3");
        assertEquals("1 " + uid, lastResult());
    }

    @Test
    public void usedOrExpiredCodesAreRefused() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        // codeFor returns the last code logged for the address, which is the one register just
        // used.
        String used = codeFor(email);
        logout();
        signUp(email, "secret1", used);
        assertEquals("3 this code was already used", lastResult());
        // With a lifetime of 0, a newly sent code has already expired when it is submitted. The
        // finally block puts back 600000 even if signUp throws, so later tests keep the normal
        // lifetime.
        server.AccountApi.codeLifetimeMillis = 0;
        try {
            // A null code makes signUp ask the server for a new one.
            signUp(newEmail(), "secret1", null);
        } finally {
            server.AccountApi.codeLifetimeMillis = 600000;
        }
        assertEquals("3 this code has expired", lastResult());
    }

    @Test
    public void guestLogsInThenLogsInAgainWithTheStoredToken() throws Exception {
        QuickGameManager.getInstance().freeLogin(game);
        waitFor(() -> results.size() == 1);
        String guest = lastResult();
        assertTrue(guest.startsWith("1 "));
        assertTrue(AccountManager.getInstance().getAuthToken().getUserData().isGuest());
        // The second guest login uses the token stored by the first; the autoLogin path in the log
        // confirms it.
        QuickGameManager.getInstance().freeLogin(game);
        waitFor(() -> results.size() == 2);
        assertEquals(guest, lastResult());
        assertTrue(log.toString().contains("/v1/user/autoLogin"));
    }

    @Test
    public void playGameLoginUsesTheStoredToken() throws Exception {
        QuickGameManager.getInstance().freeLogin(game);
        waitFor(() -> results.size() == 1);
        QuickGameManager.getInstance().playGameLogin(game);
        // playGameLogin starts a screen, and the result only comes once that screen is built.
        open();
        waitFor(() -> results.size() == 2);
        assertEquals(results.get(0), lastResult());
    }

    @Test
    public void anExpiredTokenAnsweredBeforeTheLoginScreenIsShownLeavesNoWaitingDialog() throws Exception {
        // a new start (no logout yet) with the token of an earlier one, which the server no longer knows; the screen is
        // made while the game is in the background
        AppSdk.getInstance().autoLogin = true;
        // Seeds the stored token the SDK reads, as an earlier start would have left it.
        RuntimeEnvironment.getApplication().getSharedPreferences("qg_local_token", Context.MODE_PRIVATE).edit().putString("userToken", "expired").commit();
        QuickGameManager.getInstance().login(game);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only created, not started, so the server's answer and its toast arrive while the screen
        // is still in the background.
        shown = Robolectric.buildActivity(HWLoginActivity.class, started).create();
        waitFor(() -> "login expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // Brought to the front only after the toast, the order this test is about.
        screen = shown.start().resume().visible().get();
        idle();
        assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("WaitingDialog"));
    }

    @Test
    public void closingTheLoginScreenIsACancel() throws Exception {
        QuickGameManager.getInstance().login(game);
        open().findViewById(IdRes.fl_exit).performClick();
        waitFor(() -> !results.isEmpty());
        // Closing gives state 2 with a null message.
        assertEquals("2 null", lastResult());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementShowsTheServersTextAndReportsTheChoice() throws Exception {
        List<Boolean> choices = new ArrayList<>();
        QuickGameManager.getInstance().showAgreement(game, true, choices::add);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the agreement text that init loaded into AppSdk.userAgreement.
        assertEquals(AppSdk.userAgreement, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects are posted to the main looper, so they are run before checking.
        idle();
        assertEquals(List.of(true), choices);
        assertTrue(AppSdk.getInstance().isAgreed());
    }

    @Test
    public void roleInfoReachesTheServerOffTheMainThread() throws Exception {
        // A login is needed first, since the role is sent with the logged-in uid.
        QuickGameManager.getInstance().freeLogin(game);
        waitFor(() -> results.size() == 1);
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId("r7");
        role.setRoleName("Knight");
        role.setServerName("s1");
        String uid = AccountManager.getInstance().getAuthToken().getUserData().getUid();
        QuickGameManager.getInstance().submitRoleInfo(uid, role);
        // The server prints the role it received; the test waits because the call returns before
        // the request is done.
        waitFor(() -> log.toString().contains("role of " + uid + ": r7 Knight on s1"));
    }

    /** Registers through the login screen's register page with the code the server logged; returns the new uid. */
    private String register(String email, String password) throws Exception {
        signUp(email, password, null);
        // lastResult is passed as the message so that a failure shows the line, and substring(2)
        // strips "1 " to leave the uid.
        assertTrue(lastResult(), lastResult().startsWith("1 "));
        return lastResult().substring(2);
    }

    /** Fills the register page with the given code, or with a new one the server logs. */
    private void signUp(String email, String password, String code) throws Exception {
        QuickGameManager.getInstance().login(game);
        // The page switch is posted, so idle lets it happen before the fields are typed into.
        open().findViewById(IdRes.tv_register).performClick();
        idle();
        type(IdRes.et_email, email);
        if (code == null) {
            // Resend asks the server for a code, and codeFor then waits for it to appear in the
            // log.
            screen.findViewById(IdRes.tv_code_resend).performClick();
            code = codeFor(email);
        }
        type(IdRes.et_code, code);
        type(IdRes.et_password, password);
        android.widget.CheckBox agree = screen.findViewById(IdRes.cb_agree);
        // Clicked only when unchecked, because a click toggles the box.
        if (!agree.isChecked()) agree.performClick();
        int before = results.size();
        screen.findViewById(IdRes.tv_signUp).performClick();
        waitFor(() -> results.size() > before);
    }

    /** Logs out, then logs in through the email login screen. */
    private void loginByEmail(String email, String password) throws Exception {
        logout();
        loginOnEmailScreen(email, password);
    }

    /** Resets through the forgot-password pages with the code the server logs. */
    private void resetPassword(String email, String password) throws Exception {
        logout();
        QuickGameManager.getInstance().login(game);
        // Both steps use tv_submit: the first sends a code to the email, and the second sets the
        // password with that code.
        open().findViewById(IdRes.tv_forgot).performClick();
        idle();
        type(IdRes.et_email, email);
        screen.findViewById(IdRes.tv_submit).performClick();
        idle();
        type(IdRes.et_code, codeFor(email));
        type(IdRes.et_password, password);
        int before = results.size();
        screen.findViewById(IdRes.tv_submit).performClick();
        waitFor(() -> results.size() > before);
    }

    private void logout() throws Exception {
        // Reset so the wait sees this logout's callback; afterwards the stored token must be gone.
        loggedOut = false;
        QuickGameManager.getInstance().logout(game);
        waitFor(() -> loggedOut);
        assertNull(AccountManager.getInstance().getAuthToken());
    }

}
