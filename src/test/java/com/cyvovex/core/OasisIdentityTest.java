/*
 * Drives OasisIdentity through its public calls the way the game engine makes them, inside a
 * Robolectric GameActivity, with server.StubServer started once for the class. Results are checked
 * in three places: the status events ShadowNativeListener records for the engine, the requests the
 * server classes keep in static fields (CollectApi.events, PayApi.orders, NetInfoApi.reports,
 * OpenApi.areas), and the screens, dialogs and intents the app starts. Every test begins with a
 * new OasisIdentity that setUp has already initialised successfully, and most tests then log in as
 * a guest on the login screen before the call under test. The helpers share the cursor seen, so
 * each event(type) call takes only events newer than the last one taken. They move time forward by
 * running services, the main looper and short real sleeps until a condition holds or ten seconds
 * pass.
 */
package com.cyvovex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.Logger;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.fendanix.sdk.external.OverSeaPlatform;
import com.fendanix.sdk.ui.QuestionnaireActivity;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.lannorio.android.sdk.GooglePlayBilling;
import com.lannorio.android.sdk.activity.HWAccountCenterActivity;

import engine.GameActivity;
import engine.Services;
import engine.ShadowNativeListener;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.res.IdRes;
import server.AccountApi;
import server.CollectApi;
import server.NetInfoApi;
import server.OpenApi;
import server.PayApi;
import server.PluginsApi;
import server.TranslateApi;

/**
 * The engine's calls of the publishing layer through OasisIdentity, as the engine makes them, against the stand-in
 * servers; what the engine gets back is read from the engine stand-in (ShadowNativeListener).
 */
@RunWith(RobolectricTestRunner.class)
public class OasisIdentityTest {
    /**
     * Role JSON for EnterGame; tests check its roleId r-1, serverId s1, roleName Mira and areaId 7
     * in what the servers and AIHelp receive.
     */
    private static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"Dawn\",\"roleId\":\"r-1\",\"roleName\":\"Mira\",\"roleLevel\":\"3\","
            + "\"vipLevel\":\"0\",\"roleUnion\":\"\",\"roleBalance\":\"120\",\"areaId\":\"7\"}";
    /**
     * Copy of everything written to System.out during a test; the email binding test reads the
     * six-digit code from it.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The System.out in place before setUp: the tee still writes to it, and tearDown restores it.
     */
    private final PrintStream out = System.out;
    private OasisIdentity id;
    /**
     * Index into ShadowNativeListener.received() below which events are already consumed or belong
     * to earlier tests; event() moves it forward and has() reads from it.
     */
    private int seen;
    /**
     * Controller of the activity open() built last, kept so close() can destroy it before another
     * one is built.
     */
    private ActivityController<? extends Activity> shown;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the class, so server state persists across tests; tests that change a
        // server switch reset it in finally blocks or in tearDown.
        server.StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Each byte goes both into log and to the original stream, so output stays visible while
        // tests can search it.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Output can come from background threads while the test thread reads
                // log.toString(); locking on log uses the same monitor as the stream's own
                // synchronized methods.
                synchronized (log) {
                    log.write(b);
                }
                out.write(b);
            }
        }, true));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Taken after the activity's setup, so events from the activity's own start and from
        // earlier tests are never matched.
        seen = ShadowNativeListener.received().size();
        id = new OasisIdentity(game, 3001, 3);
        id.InitPlatform("{\"distinctId\":\"engine-1\"}");
        // Adjust starts on a thread of its own, which waits there for the main thread (the app set id): the main looper runs
        // until that start is done, or Robolectric drops the waited-for work at the test's end and Adjust waits for good
        AtomicBoolean adjust = new AtomicBoolean();
        Adjust.isEnabled(game, enabled -> adjust.set(true));
        until(adjust::get);
        // InitPlatform answers with an event of type 1. Taking it here also moves seen past it, so
        // every test sees only the events that come after a successful init.
        assertEquals(1, event(1).getInt("status"));
    }

    @After
    public void tearDown() {
        // Destroys any screen the test left open, so the next test's open() finds no live
        // activity.
        close();
        System.setOut(out);
        // what the next test's app start does is its own
        AIHelpSupport.appId = null;
        // Without this, collected() in the next test could match events this test caused.
        CollectApi.events.clear();
    }

    @Test
    public void theAppStartsTheSdkAndInitPlatformMakesItValid() throws Exception {
        // Holds because setUp's init already returned status 1.
        assertTrue(id.IsPlatformValid());
        // the Application's start: the privacy flags and the region are fetched, AIHelp started, the install activated
        until(() -> app().getSharedPreferences("jjsdk_info", 0).contains("isShow") && !FTSDKUtils.getIPInfo(app(), "ipinfo").isEmpty());
        assertEquals("local_app", AIHelpSupport.appId);
        // The activation report names the app's package, which shows the install was activated
        // with the app's own package name.
        until(() -> collected("gameActivation", "packageName=com.fendanix.ts.gp"));
        // Adjust was started with the manifest's app token: it queues the game's events for its server (its own
        // logger, verbose, tells the queue it writes; the one it started with stays quiet in production)
        AdjustFactory.setLogger(new Logger());
        AdjustFactory.getLogger().setLogLevel(LogLevel.VERBOSE, false);
        id.EventPoint("{\"eventId\":\"first_guide\",\"eventData\":{\"step\":\"1\"}}");
        // Passes once the verbose logger reports a queue write that includes the event's token,
        // that is, once the EventPoint reached Adjust's package queue.
        until(() -> ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.startsWith("Wrote Package queue") && l.msg.contains("event'kad1a7'")));
    }

    @Test
    public void aFailedInitIsAskedAgainAfterAWhile() throws Exception {
        // While the account server is down, the init answers status 0; the finally block restores
        // it even if the assertion fails, so later tests are not affected.
        AccountApi.down = true;
        try {
            id.InitPlatform("{\"distinctId\":\"engine-1\"}");
            assertEquals(0, event(1).getInt("status"));
        } finally {
            AccountApi.down = false;
        }
        // The second event(1) comes without a new InitPlatform call, so the init is retried.
        // Uptime is Robolectric's looper clock, which only run() advances (20 ms per pass), so the
        // check measures simulated delay, not wall time.
        long failed = SystemClock.uptimeMillis();
        assertEquals(1, event(1).getInt("status"));
        assertTrue(SystemClock.uptimeMillis() - failed >= 1500);
    }

    @Test
    public void loginOnTheLoginScreenGivesTheUidTheServerGave() throws Exception {
        String uid = login();
        // For example 104213: a 1 followed by five digits.
        assertTrue(uid, uid.matches("1\\d{5}"));
        assertEquals(uid, OasisIdentity.userId);
        // A completed login is also reported to the collect server as custom event 1000001
        // carrying the uid.
        until(() -> collected("customEvent", "eventId=1000001", "userId=" + uid));
    }

    @Test
    public void loginFirstShowsTheAgreementWhenThePrivacyFlagsAskForIt() throws Exception {
        // The app start's own flag fetch must finish first, so the re-init below is the fetch that
        // answers with the pop-up flag set.
        until(() -> app().getSharedPreferences("jjsdk_info", 0).contains("isShow"));
        PluginsApi.popUp = true;
        try {
            // Runs the application-level init again while PluginsApi answers with the pop-up flag,
            // then waits until the SDK stores that the agreement must be shown.
            OverSeaPlatform.getInstance().InitInApplication(app());
            until(() -> FTSDKUtils.isShowPopWindow(app()));
        } finally {
            PluginsApi.popUp = false;
        }
        id.Login();
        // until treats null as not yet, so this returns only once the latest dialog is the
        // agreement's AlertDialog.
        AlertDialog agreement = until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing lets the login go on: the login screen opens and the guest login completes with
        // status 1.
        open().findViewById(IdRes.ll_guest_login_new).performClick();
        assertEquals(1, event(2).getInt("status"));
        // The agreement is stored as accepted.
        assertTrue(FTSDKUtils.getPopWindowState(app()));
    }

    @Test
    public void logoutThenExitGame() throws Exception {
        login();
        id.Logout();
        // Logout sends two type-4 events: this call takes the first, whose data is an empty
        // string, and the next call waits for a second one whose data object has resultCode 1.
        assertEquals("{\"code\":4,\"status\":1,\"data\":\"\"}", event(4).toString());
        assertEquals(1, event(4).getJSONObject("data").getInt("resultCode"));
        id.ExitGame("");
        // ExitGame answers with event type 5, also with resultCode 1.
        assertEquals(1, event(5).getJSONObject("data").getInt("resultCode"));
    }

    @Test
    public void createRoleReportsTheNewRole() throws Exception {
        String uid = login();
        id.CreateRole("{\"serverId\":\"s1\",\"serverName\":\"Dawn\",\"roleId\":\"r-5\",\"roleName\":\"Ola\",\"roleLevel\":\"1\",\"vipLevel\":\"0\"}");
        // CreateRole gives two custom events: create_character with the uid and the new role, and
        // 1000002 with that role.
        until(() -> collected("customEvent", "eventId=create_character", "userId=" + uid, "roleId=r-5"));
        until(() -> collected("customEvent", "eventId=1000002", "roleId=r-5"));
    }

    @Test
    public void enterGameReportsTheRoleItsAreaAndTheCustomerServiceUser() throws Exception {
        String uid = login();
        id.EnterGame(ROLE);
        // EnterGame reports the login of the role, stores its area 7 for the uid on the open
        // server, and sets the AIHelp user to uid, role name and server id.
        until(() -> collected("userNewLogin", "userId=" + uid, "roleId=r-1", "serverId=s1"));
        until(() -> "7".equals(OpenApi.areas.get(uid)));
        assertEquals(uid + " Mira s1", AIHelpSupport.user.userId + " " + AIHelpSupport.user.userName + " " + AIHelpSupport.user.serverId);
        id.GetIPInfo();
        // After EnterGame, GetIPInfo answers with the role's area 7 instead of the device country
        // that the region test gets without a role.
        assertEquals("7", event(14).getJSONObject("data").getString("area"));
        assertEquals("7", OasisIdentity.areaId);
    }

    @Test
    public void updateRoleReportsItsOwnRole() throws Exception {
        String uid = login();
        id.EnterGame(ROLE);
        // The update carries no serverId, yet the report below has s1: the server comes from the
        // role EnterGame set, while roleId r-2, level 5 and vip 2 come from the update.
        id.UpdateRole("{\"roleId\":\"r-2\",\"roleName\":\"Ola\",\"roleLevel\":\"5\",\"serverName\":\"Dawn\",\"vipLevel\":\"2\"}");
        until(() -> collected("userAttribute", "userId=" + uid, "roleId=r-2", "roleLevel=5", "vipLevel=2", "serverId=s1"));
        until(() -> collected("customEvent", "eventId=af_level_achieved", "roleId=r-2"));
    }

    @Test
    public void anEnterGameSentAgainLeavesTheLaterRoleToThePay() throws Exception {
        login();
        CollectApi.down = true;
        try {
            id.EnterGame(ROLE);
            // The first report fails while the collect server is down, and GameAnalytics logs its
            // failure.
            until(() -> ShadowLog.getLogsForTag("GameAnalytics").stream().anyMatch(l -> l.msg.startsWith("enterGame onFailure")));
        } finally {
            CollectApi.down = false;
        }
        id.EnterGame(ROLE.replace("r-1", "r-2"));
        // the first role's report goes again 2 seconds after it failed
        until(() -> collected("userNewLogin", "roleId=r-2") && collected("userNewLogin", "roleId=r-1"));
        id.Pay(pay("gem_60", "0.99", "cp-4"));
        // Waits for the pay's result event; its status is not checked.
        event(6);
        until(() -> collected("appPrePay", "gameCustomInfo=cp-4"));
        // The prepay report takes the role from the later EnterGame (r-2), even though r-1's
        // retried report may arrive after it.
        assertTrue(collected("appPrePay", "gameCustomInfo=cp-4", "roleId=r-2"));
    }

    @Test
    public void eventPointReachesTheCollectServer() throws Exception {
        String uid = login();
        id.EnterGame(ROLE);
        id.EventPoint("{\"eventId\":\"guide_done\",\"eventData\":{\"step\":\"2\"}}");
        // The event carries the uid from login and the role r-1 that EnterGame set.
        until(() -> collected("customEvent", "eventId=guide_done", "userId=" + uid, "roleId=r-1"));
    }

    @Test
    public void getIPInfoGivesTheRegionOfTheDevicesCountry() throws Exception {
        login();
        id.GetIPInfo();
        JSONObject data = event(14).getJSONObject("data");
        // With no role area, both the outer area and the nested data's area are the device
        // country's region, here US, and the static areaId takes it too.
        assertEquals("US US", data.getString("area") + " " + data.getJSONObject("data").getString("area"));
        assertEquals("US", OasisIdentity.areaId);
    }

    @Test
    public void translateGivesTheServersTranslation() throws Exception {
        login();
        id.EnterGame(ROLE);
        id.Translate("{\"roleId\":\"r-1\",\"textContent\":\"good game\"}");
        JSONObject e = event(10);
        assertEquals(1, e.getInt("status"));
        // The translated text sits two levels deep: the event's data object holds the server's
        // answer, whose own data holds translateContent.
        assertEquals("Doog Emag", e.getJSONObject("data").getJSONObject("data").getString("translateContent"));
    }

    @Test
    public void productsListsThePayServersProducts() throws Exception {
        // Products needs no login: it asks the pay server directly.
        id.Products();
        JSONObject e = event(9);
        assertEquals(1, e.getInt("status"));
        JSONArray products = e.getJSONArray("data");
        // Each product pairs the game's id with the store's channel id, here gem_60 with its
        // Google Play SKU.
        assertEquals("gem_60 com.fendanix.ts.gp.gem60", products.getJSONObject(0).getString("product_id") + " " + products.getJSONObject(0).getString("channel_product_id"));
    }

    @Test
    public void payMakesAnOrderThenEndsUnpaidWithoutAStore() throws Exception {
        String uid = login();
        id.EnterGame(ROLE);
        int orders = PayApi.orders.size();
        id.Pay(pay("gem_60", "0.99", "cp-1"));
        JSONObject e = event(6);
        // The order is made on the pay server with the uid and the custom info cp-1, but with no
        // store to pay in, the pay ends with status 0.
        assertEquals(0, e.getInt("status"));
        assertEquals(orders + 1, PayApi.orders.size());
        assertTrue(PayApi.orders.values().stream().anyMatch(o -> o.toString().contains("\"userId\":\"" + uid + "\"") && o.toString().contains("cp-1")));
    }

    @Test
    public void purchasesTheStoreDeliversLaterReportTheGamesProductIds() throws Exception {
        login();
        id.EnterGame(ROLE);
        // UpdateRole with the same role before paying, so the pays run with a role set by both
        // calls.
        id.UpdateRole("{\"roleId\":\"r-1\",\"roleName\":\"Mira\",\"roleLevel\":\"3\",\"vipLevel\":\"0\"}");
        id.Pay(pay("gem_60", "0.99", "cp-2"));
        event(6);
        // Read right after each pay's result event, so each name is that pay's new order.
        String first = lastOrder();
        id.Pay(pay("gem_330", "4.99", "cp-3"));
        event(6);
        String second = lastOrder();
        // The store delivers the second order first; the result names the game's product id
        // gem_330, mapped back from the store SKU.
        store(second, "com.fendanix.ts.gp.gem330");
        assertEquals("1 gem_330", payResult());
        // the first order comes back through the restore: its product is still known after the second was saved
        store(first, "com.fendanix.ts.gp.gem60");
        assertEquals("1 gem_60", payResult());
    }

    @Test
    public void sdkBindEmailBindsTheGuestsEmailThenSaysItIsBound() throws Exception {
        String uid = login();
        // A new address on each run, so the stub server, which lives for the whole class, has not
        // already bound it.
        String email = "p" + System.nanoTime() + "@t.io";
        id.SDKBindEmail();
        Activity center = open();
        ((TextView) center.findViewById(IdRes.et_email)).setText(email);
        // Asks for a code; the server prints "email code for <address>: <six digits>" to standard
        // output, which the tee copies into log.
        center.findViewById(IdRes.tv_code_resend).performClick();
        String code = until(() -> {
            Matcher m = Pattern.compile("email code for " + Pattern.quote(email) + ": (\\d{6})").matcher(log.toString());
            return m.find() ? m.group(1) : null;
        });
        ((TextView) center.findViewById(IdRes.et_code)).setText(code);
        ((TextView) center.findViewById(IdRes.et_password)).setText("secret1");
        // The agreement box must be ticked before signing up binds the email.
        center.findViewById(IdRes.cb_agree).performClick();
        center.findViewById(IdRes.tv_signUp).performClick();
        JSONObject bound = event(8);
        assertEquals(1, bound.getInt("status"));
        // The bind result carries the same uid as the login plus the bound email.
        assertEquals(uid + " " + email, bound.getJSONObject("data").getString("uid") + " " + bound.getJSONObject("data").getString("email"));
        id.SDKBindEmail();
        // A second bind of an already bound guest answers with status 7 instead of opening the
        // screen again.
        assertEquals(7, event(8).getInt("status"));
    }

    @Test
    public void bindAccountAndUserCenterOpenTheUserCenterOfThePlayer() throws Exception {
        String uid = login();
        id.EnterGame(ROLE);
        id.BindAccount();
        Activity center = open();
        // The account name is filled in after the screen opens, so the test waits for it to
        // contain the uid.
        until(() -> ((TextView) center.findViewById(IdRes.tv_account_name)).getText().toString().contains("UID " + uid));
        // The role id shown comes from the EnterGame call.
        assertEquals("Role ID: r-1", ((TextView) center.findViewById(IdRes.tv_role_id)).getText().toString());
        id.UserCenter("");
        // UserCenter opens the account center screen itself.
        assertTrue(open() instanceof HWAccountCenterActivity);
    }

    @Test
    public void serviceOpensTheCustomerServiceConversation() throws Exception {
        int shown = AIHelpSupport.shown.size();
        id.Service("{\"serviceType\":0}");
        assertEquals(shown + 1, AIHelpSupport.shown.size());
        // The new entry for serviceType 0 is E001.
        assertEquals("E001", AIHelpSupport.shown.get(shown));
    }

    @Test
    public void questionnaireLoadsThePageWhoseScriptAnswers() throws Exception {
        String uid = login();
        id.Questionnaire("{\"survey\":\"1\"}");
        Activity screen = open();
        assertTrue(screen instanceof QuestionnaireActivity);
        // The WebView is found by its tag, which the questionnaire screen sets on it.
        WebView page = screen.getWindow().getDecorView().findViewWithTag("h5_question_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL points at the local server and carries the uid from the login.
        assertTrue(url, url.startsWith("http://127.0.0.1:18090/question/page?") && url.contains("userId=" + uid));
        // what the page's script calls when the answer is sent
        Object bridge = shadowOf(page).getJavascriptInterface("questionInterface");
        // The bridge's class is only known at run time, so its onSuccess is called through
        // reflection, as the page script would call it.
        bridge.getClass().getMethod("onSuccess").invoke(bridge);
        assertEquals(1, event(12).getInt("status"));
        // A sent answer reports status 1 on event 12 and closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storeScoreFailsWithoutAStore() throws Exception {
        id.StoreScore("");
        // Without a store the rating request fails with status 0 and empty data.
        assertEquals("{\"code\":11,\"status\":0,\"data\":\"\"}", event(11).toString());
    }

    @Test
    public void appUpdateLikeAndPagesOpenTheirPages() throws Exception {
        id.AppUpdate();
        // started() takes each started intent once, in order, so each call below reads the intent
        // of the call just before it.
        Intent store = started();
        // The update opens the game's store page in the Play Store app.
        assertEquals("market://details?id=com.fendanix.ts.gp com.android.vending", store.getData() + " " + store.getPackage());
        id.Like();
        // Like opens the Facebook app's page link; Page opens the web link the server gives for
        // each platform.
        assertEquals("fb://page/100000000000001", started().getData().toString());
        id.Page("{\"platform\":\"facebook\"}");
        assertEquals("http://127.0.0.1:18090/fanpage", started().getData().toString());
        id.Page("{\"platform\":\"discord\"}");
        assertEquals("http://127.0.0.1:18090/discord", started().getData().toString());
    }

    @Test
    public void networdInfoSendsTheReportOfThePlayer() throws Exception {
        String uid = login();
        id.EnterGame(ROLE);
        // NetwordInfo runs only after EnterGame's role is stored in the mopub_user preferences, so
        // the report can carry r-1 and s1.
        until(() -> app().getSharedPreferences("mopub_user", 0).contains("roleId"));
        int reports = NetInfoApi.reports.size();
        id.NetwordInfo();
        until(() -> NetInfoApi.reports.size() > reports);
        // Index reports is the first report added by this call.
        assertEquals(uid + " r-1 s1", NetInfoApi.reports.get(reports).get("userId") + " " + NetInfoApi.reports.get(reports).get("roleId")
                + " " + NetInfoApi.reports.get(reports).get("serverId"));
        // The player is told by a toast once the report is sent.
        until(() -> "The network report was sent.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void whileTheServerIsDownTheRegionIsAskedAgainUntilItAnswers() throws Exception {
        login();
        OpenApi.down = true;
        try {
            id.GetIPInfo();
            run(3000);
            // For 3 seconds of running no region event arrives while the open server is down.
            assertFalse(has(14));
        } finally {
            OpenApi.down = false;
        }
        // Once the server answers, the region event comes without a new GetIPInfo call: the
        // request was repeated in the background.
        assertEquals(1, event(14).getInt("status"));
    }

    @Test
    public void badJsonFromTheGameIsDropped() throws Exception {
        int orders = PayApi.orders.size();
        id.Pay("{productId:");
        id.EnterGame("not json");
        id.Translate("");
        id.EventPoint("[1]");
        run(1000);
        // setUp's event(1) moved seen past every event so far, so any event from these four calls
        // would make the count differ.
        assertEquals(seen, ShadowNativeListener.received().size());
        // The malformed pay made no order either.
        assertEquals(orders, PayApi.orders.size());
    }

    @Test
    public void anUnknownProductIsRefusedAndEndsThePay() throws Exception {
        login();
        int orders = PayApi.orders.size();
        id.Pay(pay("gem_999", "1.99", "cp-9"));
        // gem_999 is not in the pay server's product list: the pay ends with status 0 before any
        // order is made.
        assertEquals(0, event(6).getInt("status"));
        assertEquals(orders, PayApi.orders.size());
    }

    @Test
    public void aRefusedSignEndsTheTranslationEmpty() throws Exception {
        login();
        // With a different salt the server refuses the request's sign; the finally block restores
        // the value the server had.
        TranslateApi.salt = "another salt";
        try {
            id.Translate("{\"roleId\":\"r-1\",\"textContent\":\"good game\"}");
            assertEquals("{\"code\":10,\"status\":0,\"data\":\"\"}", event(10).toString());
        } finally {
            TranslateApi.salt = "SIGN_SALT_PLACEHOLDER";
        }
    }

    /**
     * Builds the pay JSON with the given product, amount and custom info; diamondAmount,
     * description and name are the same for every pay.
     */
    private static String pay(String product, String amount, String custom) {
        return "{\"productId\":\"" + product + "\",\"amount\":\"" + amount + "\",\"gameCustomInfo\":\"" + custom
                + "\",\"diamondAmount\":\"60\",\"productDes\":\"gems\",\"productName\":\"Gems\"}";
    }

    /** Logs in on the login screen as a new guest and returns the uid the engine got. */
    private String login() throws Exception {
        // Login opens the login screen; clicking the new-guest button logs in and sends event type
        // 2.
        id.Login();
        open().findViewById(IdRes.ll_guest_login_new).performClick();
        JSONObject e = event(2);
        assertEquals(1, e.getInt("status"));
        // Destroys the login screen, so the test's next open() starts from no live activity.
        close();
        return e.getJSONObject("data").getString("uid");
    }

    private static String lastOrder() {
        // The greatest order key by String.compareTo, which these tests take as the order made
        // last.
        return PayApi.orders.keySet().stream().max(String::compareTo).get();
    }

    /** Hands the billing client the purchase of that order that the store would send. */
    private static void store(String order, String sku) throws Exception {
        Purchase bought = new Purchase(new JSONObject().put("orderId", "GPA." + order).put("productId", sku).put("purchaseState", 0)
                .put("purchaseToken", "token-" + order).put("acknowledged", false).put("obfuscatedProfileId", order).toString(), "signature");
        // Calls the billing listener directly with response code OK, as the store's callback
        // would.
        GooglePlayBilling.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                Collections.singletonList(bought));
    }

    private String payResult() throws Exception {
        JSONObject e = event(6);
        // For example "1 gem_330": the pay status and the game's product id.
        return e.getInt("status") + " " + e.getJSONObject("data").getString("productId");
    }

    /** Builds the screen the code started last and shows it. */
    private Activity open() throws Exception {
        // Waits for the next started intent and destroys the screen built before, so only one
        // activity is live.
        Intent intent = started();
        close();
        // Builds the activity the intent names, with that intent, and takes it through setup.
        shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // One pass of run(), so work the screen posted during its start has run before the test
        // touches its views.
        run(0);
        return shown.get();
    }

    private void close() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    private static Intent started() throws Exception {
        // getNextStartedActivity removes the intent it returns, so an intent is never returned
        // twice.
        return until(() -> shadowOf(app()).getNextStartedActivity());
    }

    /** Runs the app until the engine gets an OnNativeStatus event of that message type; returns it. */
    private JSONObject event(int type) throws Exception {
        return until(() -> {
            List<String> got = ShadowNativeListener.received();
            // Each recorded entry splits into three parts: [1] is the callback name and [2] the
            // JSON payload; every entry after seen must have a JSON object as its third part, or
            // the parse throws.
            for (int i = seen; i < got.size(); i++) {
                String[] e = got.get(i).split(" ", 3);
                JSONObject status = new JSONObject(e[2]);
                if (e[1].equals("OnNativeStatus") && status.getInt("code") == type) {
                    // seen jumps past the match, so events of other types recorded before it can
                    // no longer be taken by later event() calls.
                    seen = i + 1;
                    return status;
                }
            }
            return null;
        });
    }

    private boolean has(int type) {
        // Looks only at unconsumed events, by text match, and leaves seen unchanged; for example
        // type 14 matches an entry containing {"code":14,.
        for (String e : ShadowNativeListener.received().subList(seen, ShadowNativeListener.received().size())) {
            if (e.contains("{\"code\":" + type + ",")) return true;
        }
        return false;
    }

    /** Whether the collect server got an event of that path with all those fields. */
    private static boolean collected(String path, String... fields) {
        for (String e : CollectApi.events) {
            // The entry must begin with the path followed by a space.
            boolean all = e.startsWith(path + " ");
            // Each field must end at a comma or a closing brace, so roleId=r-1 does not match
            // roleId=r-10.
            for (String f : fields) all &= e.contains(f + ",") || e.contains(f + "}");
            if (all) return true;
        }
        return false;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T> T until(Callable<T> found) throws Exception {
        // Wall-clock limit of 10 seconds, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            T t = found.call();
            // A non-null value other than Boolean.FALSE ends the wait and is returned, whether it
            // is true, a dialog, an intent or a string.
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Between tries, one pass of running, about 20 ms.
            run(20);
        }
    }

    /** Runs the main looper, the services started and the background threads for about ms milliseconds. */
    private static void run(long ms) throws Exception {
        // A do-while, so even run(0) makes one pass.
        long end = System.currentTimeMillis() + ms;
        do {
            // Runs the work given to started services first, then 20 ms of the main looper's
            // clock, then a 10 ms real sleep for background threads; the looper's clock can
            // therefore move ahead of the wall clock.
            Services.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
