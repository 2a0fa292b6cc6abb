package com.lannorio.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.lannorio.android.sdk.bean.QGUserData;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.AccountManager;
import app.res.IdRes;

/**
 * What the account layer's tests share: the game's side of QuickGameManager (it records what the
 * SDK reports), the stand-in server's log, the screens the SDK starts, and the waits.
 */
abstract class AccountTesting {
    private static int emails;
    protected final ByteArrayOutputStream log = new ByteArrayOutputStream();
    protected final PrintStream out = System.out;
    protected final List<String> results = new ArrayList<>();
    protected Boolean initResult;
    protected boolean loggedOut;
    protected GameActivity game;
    protected Activity screen;
    protected ActivityController<? extends Activity> shown;

    protected final QuickGameManager.SDKCallback callback = new QuickGameManager.SDKCallback() {
        @Override public void onGooglePlaySub(String productId, String sdkOrder, boolean isSubscribed, boolean isAcknowledged) { }
        @Override public void onInitFinished(boolean result) { initResult = result; }
        @Override public void onLoginFinished(QGUserData user, QGUserHolder holder) {
            results.add(holder.getStateCode() + " " + (holder.getStateCode() == 1 ? user.getUid() : holder.getMsg()));
        }
        @Override public void onLogout() { loggedOut = true; }
        @Override public void onPreRegCheckSuccess() { }
    };

    /** Keeps what is printed, starts the stand-in server and the game, and inits the SDK for that product. */
    protected void start(String product) throws Exception {
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override public void write(int b) {
                synchronized (log) { log.write(b); }
                out.write(b);
            }
        }, true));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // Facebook's own servers are out of reach here: its SDK's requests go to this machine
        FacebookSdk.setFacebookDomain("localhost");
        server.StubServer.start();
        AccountManager.getInstance().setAuthToken(null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        init(product);
    }

    protected void init(String product) throws Exception {
        initResult = null;
        QuickGameManager.getInstance().init(game, product, callback);
        waitFor(() -> initResult != null);
    }

    @After
    public void tearDown() {
        close();
        System.setOut(out);
    }

    /** Builds the screen the SDK started last, as Android would, in place of the one shown before. */
    protected Activity open() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        close();
        shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        screen = shown.get();
        idle();
        return screen;
    }

    /** Ends the screen shown last, as Android does once it has finished. */
    protected void close() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** Logs in on the email login screen QuickGameManager opens; waits for the game's result. */
    protected void loginOnEmailScreen(String email, String password) throws Exception {
        QuickGameManager.getInstance().login(game);
        open();
        type(IdRes.et_email, email);
        type(IdRes.et_cdkey, password);
        int before = results.size();
        screen.findViewById(IdRes.tv_login).performClick();
        waitFor(() -> results.size() > before);
    }

    protected void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The last email code the stand-in server logged for that address. */
    protected String codeFor(String email) throws Exception {
        Pattern p = Pattern.compile("email code for " + Pattern.quote(email) + ": (\\d{6})");
        String[] code = new String[1];
        waitFor(() -> {
            Matcher m = p.matcher(log.toString());
            while (m.find()) code[0] = m.group(1);
            return code[0] != null;
        });
        return code[0];
    }

    protected String lastResult() {
        return results.get(results.size() - 1);
    }

    protected static String newEmail() {
        return "u" + (System.nanoTime() % 1000000000L) + (++emails) + "@t.io";
    }

    protected static void idle() {
        Services.deliver();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the started services until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
