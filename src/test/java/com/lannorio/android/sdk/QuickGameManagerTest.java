package com.lannorio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lannorio.android.sdk.bean.QGRoleInfo;
import com.lannorio.android.sdk.bean.QGUserData;
import com.lannorio.android.sdk.model.GlobalConfig;
import com.lannorio.android.sdk.model.QGUserHolder;

import engine.GameActivity;
import engine.Services;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.AccountManager;
import app.res.IdRes;

/** The account layer's jobs through QuickGameManager as the publishing layer calls it, against the stand-in account API. */
@RunWith(RobolectricTestRunner.class)
public class QuickGameManagerTest {
    private static int emails;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private final List<String> results = new ArrayList<>();
    private Boolean initResult;
    private boolean loggedOut;
    private GameActivity game;
    private Activity screen;
    private ActivityController<? extends Activity> shown;

    /** The game's side: records what the SDK reports. */
    private final QuickGameManager.SDKCallback callback = new QuickGameManager.SDKCallback() {
        @Override public void onGooglePlaySub(String productId, String sdkOrder, boolean isSubscribed, boolean isAcknowledged) { }
        @Override public void onInitFinished(boolean result) { initResult = result; }
        @Override public void onLoginFinished(QGUserData user, QGUserHolder holder) {
            results.add(holder.getStateCode() + " " + (holder.getStateCode() == 1 ? user.getUid() : holder.getMsg()));
        }
        @Override public void onLogout() { loggedOut = true; }
        @Override public void onPreRegCheckSuccess() { }
    };

    @Before
    public void setUp() throws Exception {
        System.setOut(new PrintStream(new Tee(), true));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server.StubServer.start();
        AccountManager.getInstance().setAuthToken(null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        QuickGameManager.getInstance().init(game, "1001", callback);
        waitFor(() -> initResult != null);
    }

    @After
    public void tearDown() {
        close();
        System.setOut(out);
    }

    @Test
    public void initGetsTheProductSettingsAndReportsTheFunnel() throws Exception {
        assertTrue(initResult);
        assertTrue(GlobalConfig.guestLoginEnabled);
        assertNotNull(AppSdk.userAgreement);
        waitFor(() -> log.toString().contains("func_code=17210002"));
        initResult = null;
        QuickGameManager.getInstance().init(game, "9999", callback);
        waitFor(() -> initResult != null);
        assertFalse(initResult);
    }

    @Test
    public void initFailsWhenTheServerCannotBeReached() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("qg_api_url", "http://127.0.0.1:1/account");
        initResult = null;
        QuickGameManager.getInstance().init(game, "1001", callback);
        waitFor(() -> initResult != null);
        assertFalse(initResult);
    }

    @Test
    public void emailAccountRegistersLogsOutAndLogsInAgainWithTheSameUid() throws Exception {
        String email = newEmail();
        String uid = register(email, "secret1");
        loginByEmail(email, "secret1");
        assertEquals("1 " + uid, lastResult());
    }

    @Test
    public void wrongPasswordEndsInState3WithTheServersMessage() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        loginByEmail(email, "secret2");
        assertEquals("3 wrong email or password", lastResult());
    }

    @Test
    public void resetPasswordWithTheEmailCode() throws Exception {
        String email = newEmail();
        String uid = register(email, "secret1");
        resetPassword(email, "secret3");
        assertEquals("1 " + uid, lastResult());
        loginByEmail(email, "secret3");
        assertEquals("1 " + uid, lastResult());
    }

    @Test
    public void usedOrExpiredCodesAreRefused() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        String used = codeFor(email);
        logout();
        signUp(email, "secret1", used);
        assertEquals("3 this code was already used", lastResult());
        server.AccountApi.codeLifetimeMillis = 0;
        try {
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
        open();
        waitFor(() -> results.size() == 2);
        assertEquals(results.get(0), lastResult());
    }

    @Test
    public void closingTheLoginScreenIsACancel() throws Exception {
        QuickGameManager.getInstance().login(game);
        open().findViewById(IdRes.fl_exit).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("2 null", lastResult());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementShowsTheServersTextAndReportsTheChoice() throws Exception {
        List<Boolean> choices = new ArrayList<>();
        QuickGameManager.getInstance().showAgreement(game, true, choices::add);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(AppSdk.userAgreement, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(true), choices);
        assertTrue(AppSdk.getInstance().isAgreed());
    }

    @Test
    public void roleInfoReachesTheServerOffTheMainThread() throws Exception {
        QuickGameManager.getInstance().freeLogin(game);
        waitFor(() -> results.size() == 1);
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId("r7");
        role.setRoleName("Knight");
        role.setServerName("s1");
        String uid = AccountManager.getInstance().getAuthToken().getUserData().getUid();
        QuickGameManager.getInstance().submitRoleInfo(uid, role);
        waitFor(() -> log.toString().contains("role of " + uid + ": r7 Knight on s1"));
    }

    /** Registers through the login screen's register page with the code the server logged; returns the new uid. */
    private String register(String email, String password) throws Exception {
        signUp(email, password, null);
        assertTrue(lastResult(), lastResult().startsWith("1 "));
        return lastResult().substring(2);
    }

    /** Fills the register page with the given code, or with a new one the server logs. */
    private void signUp(String email, String password, String code) throws Exception {
        QuickGameManager.getInstance().login(game);
        open().findViewById(IdRes.tv_register).performClick();
        idle();
        type(IdRes.et_email, email);
        if (code == null) {
            screen.findViewById(IdRes.tv_code_resend).performClick();
            code = codeFor(email);
        }
        type(IdRes.et_code, code);
        type(IdRes.et_password, password);
        android.widget.CheckBox agree = screen.findViewById(IdRes.cb_agree);
        if (!agree.isChecked()) agree.performClick();
        int before = results.size();
        screen.findViewById(IdRes.tv_signUp).performClick();
        waitFor(() -> results.size() > before);
    }

    /** Logs out, then logs in through the email login screen. */
    private void loginByEmail(String email, String password) throws Exception {
        logout();
        QuickGameManager.getInstance().login(game);
        open();
        type(IdRes.et_email, email);
        type(IdRes.et_cdkey, password);
        int before = results.size();
        screen.findViewById(IdRes.tv_login).performClick();
        waitFor(() -> results.size() > before);
    }

    /** Resets through the forgot-password pages with the code the server logs. */
    private void resetPassword(String email, String password) throws Exception {
        logout();
        QuickGameManager.getInstance().login(game);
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
        loggedOut = false;
        QuickGameManager.getInstance().logout(game);
        waitFor(() -> loggedOut);
        assertNull(AccountManager.getInstance().getAuthToken());
    }

    /** Builds the screen the SDK started last, as Android would. */
    private Activity open() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        close();
        shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        screen = shown.get();
        idle();
        return screen;
    }

    /** Ends the screen shown last, as Android does once it has finished. */
    private void close() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private String codeFor(String email) throws Exception {
        Pattern p = Pattern.compile("email code for " + Pattern.quote(email) + ": (\\d{6})");
        String[] code = new String[1];
        waitFor(() -> {
            Matcher m = p.matcher(log.toString());
            while (m.find()) code[0] = m.group(1);
            return code[0] != null;
        });
        return code[0];
    }

    private String lastResult() {
        return results.get(results.size() - 1);
    }

    private static String newEmail() {
        return "u" + (System.nanoTime() % 1000000000L) + (++emails) + "@t.io";
    }

    private static void idle() throws Exception {
        Services.deliver();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the started services until the condition holds (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Keeps what is printed (the stand-in server's log) and passes it on. */
    private class Tee extends java.io.OutputStream {
        @Override
        public void write(int b) {
            synchronized (log) {
                log.write(b);
            }
            out.write(b);
        }
    }
}
