package com.cyvovex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.Logger;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.cyvovex.core.OasisIdentity;

import engine.GameActivity;
import engine.ShadowNativeListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.ads.AdFacade;
import app.ads.AdManager;
import app.ads2.MaxInterstitialWrapper;
import app.ads2.MaxRewardedWrapper;
import app.util.AdCacheStore;
import server.AdsApi;

/**
 * The engine's ad calls through OasisAds against the real AppLovin MAX SDK, which reaches no ad server here, and the
 * stand-in ad backend; the show path gets the callbacks MAX would send. Events are read from the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OasisAdsTest {
    private static final String REWARDED = "{\"adId\":\"1001\",\"adType\":\"1001\"}";
    private static final String INTERSTITIAL = "{\"adId\":\"1002\",\"adType\":\"1002\"}";
    private OasisAds ads;
    private int seen;
    private String unit;

    @BeforeClass
    public static void servers() throws Exception {
        server.StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // each test is a new start of the game: no ad objects from the one before, and ad units of its own, as MAX
        // keeps its ads for the whole process (the ad backend's last entry for an adId is the one taken)
        AdFacade.instance = null;
        AdManager.instance = null;
        unit = Long.toHexString(System.nanoTime());
        AdsApi.ad("1001", "1001", unit + "r");
        AdsApi.ad("1002", "1002", unit + "i");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        seen = ShadowNativeListener.received().size();
        new OasisIdentity(game, 3001, 3).InitPlatform("{\"distinctId\":\"engine-1\"}");
        // Adjust starts on a thread of its own, which waits there for the main thread (the app set id): the main looper runs
        // until that start is done, or Robolectric drops the waited-for work at the test's end and Adjust waits for good
        AtomicBoolean adjust = new AtomicBoolean();
        Adjust.isEnabled(game, enabled -> adjust.set(true));
        until(adjust::get);
        ads = new OasisAds(game, 3002, 4);
    }

    @After
    public void tearDown() {
        AdsApi.reports.clear();
        AdsApi.events.clear();
        AdsApi.ads.remove(AdsApi.ads.length() - 1);
        AdsApi.ads.remove(AdsApi.ads.length() - 1);
    }

    @Test
    public void initPlatformReportsTheClientKeepsTheAdListAndStartsMaxWithTheGamesSettings() throws Exception {
        assertFalse(ads.IsPlatformValid());
        init();
        assertTrue(ads.IsPlatformValid());
        assertTrue(AdsApi.reports.get(0), AdsApi.reports.get(0).matches(".*appId=101.*siteId=1.*appVersionCode=47.*"));
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(app()).getSettings();
        assertEquals("engine-1", settings.getUserIdentifier());
        assertEquals("http://127.0.0.1:18090/ads/privacy", settings.getTermsAndPrivacyPolicyFlowSettings().getPrivacyPolicyUri().toString());
        assertEquals("http://127.0.0.1:18090/ads/terms", settings.getTermsAndPrivacyPolicyFlowSettings().getTermsOfServiceUri().toString());
        assertEquals("[MaxSegment{key=849, values=[1, 3]}]", AppLovinSdk.getInstance(app()).getSegmentCollection().getSegments().toString());
    }

    @Test
    public void loadMakesTheAdUnitOfTheAdListLoadAndRetriesWhenMaxFails() throws Exception {
        init();
        ads.Load(REWARDED);
        MaxRewardedWrapper rewarded = AdManager.getInstance().rewardAd;
        assertEquals(unit + "r", rewarded.rewardedAd.getAdUnitId());
        // MAX reaches no ad server here: the load fails and is tried again, which the backend hears of
        until(() -> tracked("LOAD_FAIL", "adFormat=1001"));
        assertFalse(has(2));
        ads.Load(REWARDED);
        assertTrue(rewarded == AdManager.getInstance().rewardAd);
        rewarded.onAdLoaded(ad(unit + "r"));
        assertEquals("{\"adType\":\"1001\",\"adId\":\"1001\",\"adSource\":\"AppLovin\",\"adRevenue\":0.0125,"
                + "\"adRevenuePrecision\":\"exact\",\"adNetWorkId\":\"" + unit + "r\"}", event(2).getJSONObject("data").toString());
        until(() -> tracked("LOAD", "adFormat=1001", "mediaType=AppLovin", "revenue=0.0125"));
    }

    @Test
    public void isReadyOnlyForALoadedAdOfThatType() throws Exception {
        assertFalse(ads.IsReady(REWARDED));
        init();
        ads.Load(REWARDED);
        until(() -> tracked("LOAD_FAIL", "adFormat=1001"));
        assertFalse(ads.IsReady(REWARDED));
        assertFalse(ads.IsReady(INTERSTITIAL));
    }

    @Test
    public void playWithNothingReadyAnswers9AndTheNextEventsCarryTheShowRequest() throws Exception {
        init();
        ads.Load(REWARDED);
        ads.Play(REWARDED);
        assertEquals("{\"code\":9,\"status\":1,\"data\":{\"adType\":\"1001\",\"adId\":\"1001\"}}", event(9).toString());
        until(() -> tracked("LOAD_FAIL", "adUserInfo=" + REWARDED));
    }

    @Test
    public void theShowReportsDisplayClickRewardRevenueAndCloseToTheEngineTheBackendAndAdjust() throws Exception {
        init();
        // Adjust's own logger, verbose, tells the package queue it writes
        AdjustFactory.setLogger(new Logger());
        AdjustFactory.getLogger().setLogLevel(LogLevel.VERBOSE, false);
        ads.Load(REWARDED);
        ads.Load(INTERSTITIAL);
        MaxRewardedWrapper rewarded = AdManager.getInstance().rewardAd;
        MaxAd ad = ad(unit + "r");
        rewarded.onAdDisplayed(ad);
        assertEquals("1001", event(4).getJSONObject("data").getString("adId"));
        rewarded.onAdClicked(ad);
        event(6);
        rewarded.onUserRewarded(ad, null);
        assertEquals(0.0125, event(3).getJSONObject("data").getDouble("adRevenue"), 0);
        // the revenue listener the wrapper gives MAX
        Constructor<?> listener = Class.forName("app.ads2.MaxRewardedWrapper$1").getDeclaredConstructors()[0];
        listener.setAccessible(true);
        ((MaxAdRevenueListener) listener.newInstance(rewarded, app())).onAdRevenuePaid(ad);
        assertEquals(unit + "r", event(8).getJSONObject("data").getString("adNetWorkId"));
        rewarded.onAdHidden(ad);
        event(7);
        for (String type : new String[] {"START", "CLICK", "PLAY", "CLOSE"}) until(() -> tracked(type, "adFormat=1001", "revenue=0.0125"));
        // an interstitial's revenue is its own, under its own load request
        MaxInterstitialWrapper interstitial = AdManager.getInstance().interstitialAd;
        interstitial.onAdRevenuePaid(ad(unit + "i"));
        JSONObject paid = event(3).getJSONObject("data");
        assertEquals("1002 1002", paid.getString("adType") + " " + paid.getString("adId"));
        // a revenue paid while the engine has no handler set (it has not called InitPlatform in this start) still goes to Adjust
        AdFacade.getInstance().setAdHandler(null);
        interstitial.onAdRevenuePaid(ad(unit + "i"));
        // Adjust is told the three revenues (no other test's ad pays): it queues them for its server
        until(() -> ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.startsWith("Wrote Package queue") && l.msg.split("ad_revenue").length == 4));
    }

    @Test
    public void loadBeforeTheAdListCameInitialisesAgainAndLoadsNothing() throws Exception {
        init();
        AdCacheStore.putString(app(), "ad_info", "");
        ads.Load(REWARDED);
        assertNull(AdManager.getInstance().rewardAd);
        until(() -> AdsApi.reports.size() == 2 && !AdCacheStore.getString(app(), "ad_info").isEmpty());
        ads.Load(REWARDED);
        assertEquals(unit + "r", AdManager.getInstance().rewardAd.rewardedAd.getAdUnitId());
    }

    @Test
    public void anAdIdNotInTheAdListLoadsNothing() throws Exception {
        init();
        ads.Load("{\"adId\":\"9999\",\"adType\":\"1001\"}");
        assertNull(AdManager.getInstance().rewardAd);
        ads.Play("{\"adId\":\"9999\",\"adType\":\"1001\"}");
        run(500);
        assertFalse(has(9));
    }

    @Test
    public void testOpensTheMediationDebugger() throws Exception {
        init();
        ads.Test("");
        // MAX starts it from the Application it was made with, which is an earlier test's here: its log tells
        until(() -> ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(l -> l.msg.contains("Starting mediation debugger")));
    }

    /** InitPlatform as the engine calls it, the player answering AppLovin's terms alert; waits for the ad list and the init result. */
    private void init() throws Exception {
        ads.InitPlatform("{\"version\":\"1.0.0\"}");
        until(() -> {
            Dialog alert = ShadowDialog.getLatestDialog();
            if (alert instanceof AlertDialog && alert.isShowing()) ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return !AdCacheStore.getString(app(), "ad_info").isEmpty() && has(1);
        });
        assertEquals("{\"code\":1,\"status\":1,\"data\":\"\"}", event(1).toString());
    }

    /** An ad as MAX hands it to the listeners. */
    private static MaxAd ad(String unit) {
        return (MaxAd) Proxy.newProxyInstance(MaxAd.class.getClassLoader(), new Class<?>[] {MaxAd.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getAdUnitId": return unit;
                case "getNetworkName": return "AppLovin";
                case "getRevenue": return 0.0125;
                case "getRevenuePrecision": return "exact";
                default: return m.getReturnType() == String.class ? "" : null;
            }
        });
    }

    /** Runs the app until the engine gets an OnNativeStatus event of that type from OasisAds; returns it. */
    private JSONObject event(int type) throws Exception {
        return until(() -> {
            List<String> got = ShadowNativeListener.received();
            for (int i = seen; i < got.size(); i++) {
                String[] e = got.get(i).split(" ", 3);
                JSONObject status = new JSONObject(e[2]);
                if (e[0].equals("3002") && status.getInt("code") == type) {
                    seen = i + 1;
                    return status;
                }
            }
            return null;
        });
    }

    private boolean has(int type) {
        List<String> got = ShadowNativeListener.received();
        for (String e : got.subList(seen, got.size())) {
            if (e.startsWith("3002 OnNativeStatus {\"code\":" + type + ",")) return true;
        }
        return false;
    }

    /** Whether the ad backend got an event of that type with all those fields. */
    private static boolean tracked(String type, String... fields) {
        for (String e : AdsApi.events) {
            boolean all = e.startsWith(type + " ");
            for (String f : fields) all &= e.contains(f + ",") || e.contains(f + "}");
            if (all) return true;
        }
        return false;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T> T until(Callable<T> found) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            T t = found.call();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            run(20);
        }
    }

    /** Runs the main looper and the background threads for about ms milliseconds. */
    private static void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
