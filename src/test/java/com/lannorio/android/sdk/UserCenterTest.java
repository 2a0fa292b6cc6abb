/*
 * Drives the user center and what it reaches, from the float ball and bind screens to web pages,
 * push tokens and the gift screen, by calling QuickGameManager as the game would. The SDK starts
 * activities; the overridden open() builds the next one with Robolectric, makes it the inherited
 * screen and keeps its controller in screens so closeScreens can destroy them newest first. Bind
 * outcomes arrive through the callback set in setUp and are kept as strings in binds, login
 * outcomes in the inherited results. Server answers come back asynchronously, so each check waits
 * on a toast, dialog text, broadcast, list size or log line.
 */
package com.lannorio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.messaging.RemoteMessage;
import com.lannorio.android.sdk.activity.HWAccountCenterActivity;
import com.lannorio.android.sdk.bean.QGUserBindInfo;
import com.lannorio.android.sdk.firebase.HWFirebaseMessagingService;
import com.lannorio.android.sdk.model.QGLocalTokenManager;
import com.lannorio.android.sdk.service.QGConnectionService;

import engine.Services;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import androidx.fragment.app.FragmentActivity;

import app.item.InviteGiftItem;
import app.res.DrawableIds;
import app.res.IdRes;
import app.ui.ContentDialogFragment;
import auth.login.GoogleLoginManager;

/** The user center and what it opens, through QuickGameManager as the publishing layer calls it, against the stand-in account API. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AccountTesting {
    /**
     * One entry per bind callback: open type, success, then isBindEmail and isBindGoogle run
     * together, so "13 true truefalse" means the email bind worked and no Google account is bound.
     */
    private final List<String> binds = new ArrayList<>();
    /**
     * Controllers of the screens open() built, oldest first.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Set when the SDK reports that the user center was left.
     */
    private boolean exited;

    @Before
    public void setUp() throws Exception {
        // Product 1001; the Google test switches to 1002 with init.
        start("1001");
        QuickGameManager.getInstance().setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override public void onBindInfoChanged(String openType, boolean isSuccess, QGUserBindInfo info) {
                // The super call keeps QGUserBindCallback's own handling before the outcome is
                // recorded.
                super.onBindInfoChanged(openType, isSuccess, info);
                binds.add(openType + " " + isSuccess + " " + info.isBindEmail() + info.isBindGoogle());
            }
            @Override public void onexitUserCenter() { exited = true; }
        });
    }

    @After
    public void closeScreens() {
        // Destroyed newest first, so each screen is torn down before the one below it.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
    }

    @Test
    public void userCenterOpensFromEnterUserCenterAndTheFloatBall() throws Exception {
        String uid = guest();
        // Set before the center opens; assertUserCenterShows expects it as "Role ID: r42".
        QuickGameManager.getInstance().setUserCenterRoleInfo("r42");
        QuickGameManager.getInstance().enterUserCenter(game);
        assertUserCenterShows(uid);
        // The copy control must put exactly the role id on the clipboard.
        screen.findViewById(IdRes.tv_role_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("r42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(IdRes.fl_back).performClick();
        assertTrue(screen.isFinishing());
        // The finished screen is destroyed before exited is checked.
        closeLast();
        assertTrue(exited);

        // The float ball is attached to the game's own window, so it is found through the game's
        // decor view, not an SDK screen.
        QuickGameManager.getInstance().showFloatView(game);
        game.getWindow().getDecorView().findViewById(IdRes.iv_float_ball).performClick();
        // Tapping the ball opens its menu; the menu's user entry opens the user center.
        game.getWindow().getDecorView().findViewById(IdRes.tv_float_user).performClick();
        assertUserCenterShows(uid);
        // the menu closed as the user center opened
        assertNull(game.getWindow().getDecorView().findViewById(IdRes.tv_float_user));
        QuickGameManager.getInstance().closeFloatView(game);
        // closeFloatView takes the ball out of the game's window.
        assertNull(game.getWindow().getDecorView().findViewById(IdRes.iv_float_ball));
    }

    @Test
    public void aGuestBindsAnEmailAndTheCallbackReportsIt() throws Exception {
        String uid = guest();
        String email = newEmail();
        // bindUser("13") starts the email bind screen, whose outcome the callback reports under
        // 13.
        QuickGameManager.getInstance().bindUser("13");
        open();
        // A code the server did not send: the bind fails, the callback reports "13 false
        // falsefalse" and a toast says why.
        fillBindEmail(email, "secret1", "000000");
        waitFor(() -> binds.size() == 1);
        assertEquals("13 false falsefalse", binds.get(0));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // Resending makes the server issue a code for the typed email, which codeFor then reads.
        screen.findViewById(IdRes.tv_code_resend).performClick();
        fillBindEmail(email, "secret1", codeFor(email));
        waitFor(() -> binds.size() == 2);
        assertEquals("13 true truefalse", binds.get(1));
        assertTrue(QuickGameManager.getInstance().getUserBindInfo().isBindEmail());
        assertEquals(email, QuickGameManager.getInstance().getUserBindInfo().getEmailAccountName());
        // The email is added to the guest's uid instead of making a new account.
        assertEquals(uid, QuickGameManager.getInstance().getUserBindInfo().getUid());
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNot() throws Exception {
        String email = newEmail();
        String uid = emailAccount(email, "secret1");
        QuickGameManager.getInstance().enterUserCenter(game);
        // The change-password entry starts a further screen, which the second open builds.
        open().findViewById(IdRes.tv_change_password).performClick();
        open();
        changePassword("secret2", "secret3");
        // A wrong old password is refused with a toast and leaves the form on screen for the next
        // try.
        waitFor(() -> "the old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        changePassword("secret1", "secret3");
        waitFor(() -> "Your password is changed.".equals(dialogText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        // the session and the stored login keep the token the change gave
        String token = AccountManager.getInstance().getAuthToken().getToken();
        // The stored login and the session's user data must both hold the session token after the
        // change.
        assertEquals(token, QGLocalTokenManager.getInstance(game).getToken().getUserToken());
        assertEquals(token, AccountManager.getInstance().getAuthToken().getUserData().getToken());
        QuickGameManager.getInstance().freeLogin(game);
        // Results so far: the guest login inside emailAccount, then this freeLogin, hence a size
        // of 2.
        waitFor(() -> results.size() == 2);
        assertEquals("1 " + uid, results.get(1));

        // loginByEmail logs out first; the old password is now refused with state 3.
        loginByEmail(email, "secret1");
        assertEquals("3 wrong email or password", results.get(results.size() - 1));
        loginByEmail(email, "secret3");
        assertEquals("1 " + uid, results.get(results.size() - 1));
    }

    @Test
    public void theMigrationCodeShowsAndNeedsASession() throws Exception {
        // No one is logged in yet, so asking for the migration code ends in the server-error
        // toast.
        QuickGameManager.getInstance().enterUserCenter(game);
        open();
        // Counting toasts, not comparing text, detects that a new toast appeared.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(IdRes.tv_cdkey).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Could not reach the server. Please try again later.", ShadowToast.getTextOfLatestToast());

        guest();
        QuickGameManager.getInstance().enterUserCenter(game);
        open().findViewById(IdRes.tv_cdkey).performClick();
        waitFor(() -> dialogText().startsWith("Your migration code: "));
        // The code is eight upper-case hex digits after the prefix; find() both checks it and
        // captures it for the clipboard check.
        Matcher code = Pattern.compile("Your migration code: ([0-9A-F]{8})").matcher(dialogText());
        assertTrue(dialogText(), code.find());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.group(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void googleBindsAndUnbindsAndAGoogleAccountOfAnotherUserIsRefused() throws Exception {
        // Re-initialises with product 1002, the one set up with Google sign-in.
        init("1002");
        guest();
        String id = "g-" + System.nanoTime();
        bindGoogle(id);
        waitFor(() -> binds.size() == 1);
        // Open type 8 reports the Google bind; the last flag shows Google now bound.
        assertEquals("8 true falsetrue", binds.get(0));
        // getOpenId("8") returns the Google id the answer carried.
        assertEquals(id, QuickGameManager.getInstance().getUserBindInfo().getOpenId("8"));
        // Tapping the same control while bound unbinds: success, and Google no longer bound.
        screen.findViewById(IdRes.tv_bind_google).performClick();
        waitFor(() -> binds.size() == 2);
        assertEquals("8 true falsefalse", binds.get(1));

        // Binds the id to the first guest again, so the next guest tries an id that is taken.
        bindGoogle(id);
        waitFor(() -> binds.size() == 3);
        // another guest
        AccountManager.getInstance().setAuthToken(null);
        game.getSharedPreferences("qg_local_token", Context.MODE_PRIVATE).edit().clear().commit();
        guest();
        bindGoogle(id);
        waitFor(() -> binds.size() == 4);
        // The bind is refused and the callback reports failure with nothing bound.
        assertEquals("8 false falsefalse", binds.get(3));
        assertEquals("this account is already bound to another user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoveryClearsTheDeletionAndIsRefusedWithoutOne() throws Exception {
        String uid = guest();
        QuickGameManager.getInstance().enterUserCenter(game);
        // The recover entry starts the recovery screen, and its submit is tapped at once.
        open().findViewById(IdRes.tv_recover).performClick();
        open().findViewById(IdRes.bt_submit).performClick();
        waitFor(() -> "this account is not waiting for deletion".equals(ShadowToast.getTextOfLatestToast()));
        // Putting the uid in the server's trashed set marks the account as waiting for deletion,
        // so the same submit now succeeds.
        server.AccountApi.trashed.add(uid);
        screen.findViewById(IdRes.bt_submit).performClick();
        waitFor(() -> ((TextView) screen.findViewById(IdRes.tv_title)).getText().toString().equals("Your account is recovered."));
        // Recovery removes the uid from that set.
        assertFalse(server.AccountApi.trashed.contains(uid));
    }

    @Test
    public void dmaChoicesAreStoredAndGivenToAnalytics() throws Exception {
        guest();
        QuickGameManager.getInstance().enterUserCenter(game);
        // The DMA entry starts the consent screen, built by the second open.
        open().findViewById(IdRes.tv_dma).performClick();
        open();
        // Lets Firebase Analytics' verbose FA tag through to the log before continue triggers the
        // consent call.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        // The ad option starts checked; one click unchecks it, and the user data option is left as
        // it is.
        assertTrue(((android.widget.CheckBox) screen.findViewById(IdRes.cb_option_ad)).isChecked());
        screen.findViewById(IdRes.cb_option_ad).performClick();
        screen.findViewById(IdRes.btn_continue).performClick();
        assertTrue(screen.isFinishing());
        android.content.SharedPreferences choices = game.getSharedPreferences("SDK_DMA_OPTION", Context.MODE_PRIVATE);
        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertFalse(choices.getBoolean("ad_personalization", true));
        assertTrue(choices.getBoolean("user_data", false));
        // Firebase Analytics takes the consent (no Google Play services here: its own measurement runs, uploading nothing)
        waitFor(() -> log.toString().contains("Setting DMA consent(FE): source=API,ad_user_data=granted")
                && log.toString().contains("Setting user property(FE): non_personalized_ads(_npa), 1"));
    }

    @Test
    public void theFloatBallsWebPageAndTheBackgroundPageLoadTheProductsPages() throws Exception {
        QuickGameManager.getInstance().showFloatView(game);
        // The ball's menu has a web entry that starts the web page screen.
        game.getWindow().getDecorView().findViewById(IdRes.iv_float_ball).performClick();
        game.getWindow().getDecorView().findViewById(IdRes.tv_float_web).performClick();
        idle();
        // The web page screen's content view holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) open().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.StubServer.ROOT + "/account/page", shadowOf(page).getLastLoadedUrl());
        // init's answer started the background page
        Field running = Services.class.getDeclaredField("running");
        running.setAccessible(true);
        Service connection = ((Map<String, Service>) running.get(null)).get(QGConnectionService.class.getName());
        Field webView = QGConnectionService.class.getDeclaredField("webView");
        webView.setAccessible(true);
        assertEquals(server.StubServer.ROOT + "/account/connect", shadowOf((WebView) webView.get(connection)).getLastLoadedUrl());
        // a certificate the page's server can't prove is refused, whichever button of the alert is tapped
        StringBuilder answer = new StringBuilder();
        WebView background = (WebView) webView.get(connection);
        // Calls the WebView client's SSL handler directly with an untrusted-certificate error and
        // a handler that records which of proceed or cancel it gets.
        shadowOf(background).getWebViewClient().onReceivedSslError(background, new SslErrorHandler() {
            @Override public void proceed() { answer.append("proceed"); }
            @Override public void cancel() { answer.append("cancel"); }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, server.StubServer.ROOT + "/account/connect"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("cancel", answer.toString());
    }

    @Test
    public void aNewPushTokenReachesTheServer() throws Exception {
        // Builds and creates the messaging service directly, without Firebase delivering anything.
        HWFirebaseMessagingService fcm = Robolectric.buildService(HWFirebaseMessagingService.class).create().get();
        fcm.onNewToken("push-" + System.nanoTime());
        // The server logs the device id, dashes and lower-case hex, with the token; the (?s) flag
        // lets .* cross log lines.
        waitFor(() -> log.toString().matches("(?s).*\\[server\\] push token of device [-0-9a-f]+: push-\\d+.*"));
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "hello");
        // A notification message with the body hello must reach the log.
        fcm.onMessageReceived(new RemoteMessage(message));
        assertTrue(log.toString().contains("hello"));
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        // Turning analytics on must reach Firebase Analytics, shown by its verbose log line.
        QuickGameManager.getInstance().getFirebaseManager(game.getApplication()).setAnalyticsEnable(true);
        waitFor(() -> log.toString().contains("Setting app measurement enabled (FE): true"));
    }

    @Test
    public void theGiftScreenListsTheServersGiftsAndClaimsALike() throws Exception {
        guest();
        // The Facebook share call opens the gift screen.
        QuickGameManager.getInstance().callFacebookShare(game, "s1", "r1");
        open();
        ListView likes = screen.findViewById(IdRes.hw_list_view_like_gift);
        ListView invites = screen.findViewById(IdRes.hw_list_view_invert_gift);
        // Both lists fill from the server asynchronously; each holds one gift here.
        waitFor(() -> likes.getAdapter().getCount() == 1 && invites.getAdapter().getCount() == 1);
        assertEquals("Like our page", ((TextView) row(likes).findViewById(IdRes.tv_gift_title)).getText().toString());
        assertEquals("0/3", ((TextView) row(invites).findViewById(IdRes.tv_gift_progress)).getText().toString());
        assertEquals(server.StubServer.ROOT + "/account/page/share", shadowOf((WebView) screen.findViewById(IdRes.hw_webview)).getLastLoadedUrl());

        ((ViewGroup) screen.findViewById(IdRes.ll_tabs)).getChildAt(1).performClick();
        // Tapping the like gift first opens the page to like through a view Intent.
        row(likes).findViewById(IdRes.iv_gift_status).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // liked: the like gift can be claimed
        waitFor(() -> ((InviteGiftItem) likes.getAdapter().getItem(0)).statusIcon == DrawableIds.hw_btn_claim_selector);
        row(likes).findViewById(IdRes.iv_gift_status).performClick();
        // Claiming shows one reward dialog; rewards counts them as fragments.
        waitFor(() -> rewards() == 1);
        assertTrue(log.toString().contains("gift like to "));
        assertEquals(DrawableIds.hw_gift_claimed, (int) ((InviteGiftItem) likes.getAdapter().getItem(0)).statusIcon);
        screen.findViewById(IdRes.tv_share).performClick();
        waitFor(() -> rewards() == 2);
        // A second share is refused with a toast.
        screen.findViewById(IdRes.tv_share).performClick();
        waitFor(() -> "the share reward was already given".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertUserCenterShows(String uid) throws Exception {
        // Runs pending work so the started user center can be built.
        idle();
        open();
        assertTrue(screen instanceof HWAccountCenterActivity);
        // The account name line fills once the account loads, so it is polled for the uid.
        waitFor(() -> ((TextView) screen.findViewById(IdRes.tv_account_name)).getText().toString().contains("UID " + uid));
        assertEquals("Role ID: r42", ((TextView) screen.findViewById(IdRes.tv_role_id)).getText().toString());
    }

    private String guest() throws Exception {
        int before = results.size();
        QuickGameManager.getInstance().freeLogin(game);
        waitFor(() -> results.size() > before);
        // Drops the state digit and space: "1 12345" gives "12345".
        return results.get(results.size() - 1).substring(2);
    }

    /** A guest that has bound that email and password; returns its uid. */
    private String emailAccount(String email, String password) throws Exception {
        String uid = guest();
        QuickGameManager.getInstance().bindUser("13");
        open();
        // The email is typed before resend, since the code goes to the typed address.
        type(IdRes.et_email, email);
        screen.findViewById(IdRes.tv_code_resend).performClick();
        fillBindEmail(email, password, codeFor(email));
        // contains rather than an index, because binds may already hold entries from earlier in
        // the test.
        waitFor(() -> binds.contains("13 true truefalse"));
        return uid;
    }

    private void fillBindEmail(String email, String password, String code) throws Exception {
        // Lets the screen finish pending work before typing.
        idle();
        type(IdRes.et_email, email);
        type(IdRes.et_code, code);
        type(IdRes.et_password, password);
        android.widget.CheckBox agree = screen.findViewById(IdRes.cb_agree);
        // performClick toggles the box, so it is clicked only when unchecked; a retry on the same
        // screen finds it already checked.
        if (!agree.isChecked()) agree.performClick();
        // tv_signUp submits the bind form.
        screen.findViewById(IdRes.tv_signUp).performClick();
    }

    private void changePassword(String old, String password) {
        type(IdRes.et_old_pw, old);
        type(IdRes.et_new_pw, password);
        screen.findViewById(IdRes.bt_submit).performClick();
    }

    /** Taps Google's bind in the user center and answers Google's sign-in screen for an account with this id. */
    private void bindGoogle(String id) throws Exception {
        // the bind waits for the user center's first account load, as a person does
        final boolean[] loaded = {false};
        // The one-element array lets the receiver set a flag that the waitFor lambda can read.
        BroadcastReceiver load = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded[0] = true;
            }
        };
        // Registered before the center opens so the account-load broadcast cannot be missed.
        LocalBroadcastManager.getInstance(game).registerReceiver(load, new IntentFilter("com.game.android.sdk.GET_USERINFO"));
        QuickGameManager.getInstance().enterUserCenter(game);
        open();
        // Also waits for the Google API client to connect before the tap.
        waitFor(() -> loaded[0] && GoogleLoginManager.googleApiClient.isConnected());
        // Unregistered so each bindGoogle call starts with its own receiver.
        LocalBroadcastManager.getInstance(game).unregisterReceiver(load);
        screen.findViewById(IdRes.tv_bind_google).performClick();
        Intent answer = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(id, "id-token", id + "@mail.test", "Player",
                null, null, null, 0L, id, new HashSet<>()));
        // Delivers the Google sign-in answer to the screen's pending sign-in request.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    /** Logs out, then logs in through the email login screen. */
    private void loginByEmail(String email, String password) throws Exception {
        // Reset before logout so the wait ends on this logout's callback.
        loggedOut = false;
        QuickGameManager.getInstance().logout(game);
        waitFor(() -> loggedOut);
        loginOnEmailScreen(email, password);
    }

    /** The reward dialogs the gift screen showed. */
    private long rewards() {
        // Counts the ContentDialogFragments currently held by the screen's fragment manager.
        return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ContentDialogFragment).count();
    }

    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when there is no dialog or message view, so callers can compare
        // text while polling without a null check.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private void closeLast() {
        // Removed from screens so closeScreens does not destroy it again.
        screens.remove(screens.size() - 1).pause().stop().destroy();
    }

    /** Builds the screen the SDK started last, as Android would, over the ones shown before. */
    @Override
    protected Activity open() throws Exception {
        idle();
        // Activities started from the application context are checked first, then those started by
        // the current screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) started = shadowOf(screen).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        screens.add(controller);
        screen = controller.get();
        idle();
        return screen;
    }

    private static View row(ListView list) {
        // Asks the adapter for a new view of the first item instead of finding the row on screen.
        return list.getAdapter().getView(0, null, list);
    }

}
