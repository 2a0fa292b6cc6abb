/*
 * Wraps one AppLovin MAX interstitial ad and turns each SDK lifecycle callback into two reports.
 * One is a JSON message with a numeric code, sent to AdFacade's ad handler through onMsgResp. The
 * other is a key-value event with format 1002, passed to AdEventTracker. The instance registers
 * itself as both ad listener and revenue listener, so every callback lands in this object. Most
 * callbacks read the ad id from a JSON string cached by AdCacheStore under a fixed key and drop
 * the handler message when that string does not parse. A new load starts after the ad is hidden,
 * after it fails to show, and after each load failure with a growing delay, so a loaded ad is
 * normally waiting for the next showAd.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.ads.AdFacade;
import app.util.AdCacheStore;
import app.util.AdEventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxInterstitialWrapper implements MaxAdListener, MaxAdRevenueListener {

    /**
     * Created once in the constructor and never cleared by this class. It is public, so callers
     * can reach the SDK object directly, which is why isAdReady still checks it for null.
     */
    public MaxInterstitialAd interstitialAd;
    /**
     * Counts load failures since the last successful load. onAdLoadFailed raises it to size the
     * retry delay, and onAdLoaded sets it back to 0.
     */
    public int retryCount;

    /**
     * Holds the application context set in the constructor. Every callback uses it for
     * AdCacheStore reads and AdEventTracker events, while an Activity is passed only per call to
     * showAd.
     */
    public Context context = null;

    /**
     * Registers this object as listener and revenue listener before any load, so no callback for
     * this ad can arrive unobserved. No load starts here: the caller must call loadAd once, and
     * after that the callbacks keep reloading on their own.
     */
    public MaxInterstitialWrapper(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        interstitialAd = new MaxInterstitialAd(adUnitId, context.getApplicationContext());
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    /**
     * Shows the ad only when the SDK reports one ready. Otherwise nothing is shown and message 9,
     * carrying the caller's adId, goes to the handler, so the caller learns of the miss through
     * the handler and not through a return value.
     */
    public void showAd(Activity activity, String adId) {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd(activity);
        } else {
            // Unlike the callbacks, this path has no null check on the handler, so any exception
            // here, one from a missing handler included, ends in the catch and only prints a stack
            // trace.
            try {
                JSONObject paramsJsonObj = new JSONObject();
                paramsJsonObj.put("adType", "1002");
                paramsJsonObj.put("adId", adId);
                AdFacade.getInstance().getAdHandler().onMsgResp(9, 1, paramsJsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports false when the public field has been set to null, and otherwise returns the SDK's
     * own readiness flag.
     */
    public boolean isAdReady() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // The reset runs first and outside the handler check. That way the next failure streak
        // starts again at a 2-second delay even when no handler is registered.
        retryCount = 0;

        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
                // The cached string supplies only the adId, and every other field comes from the
                // loaded MaxAd. If the string does not parse as JSON, the constructor throws, and
                // both the handler message and the LOAD tracker event below are skipped.
                String interstitialRetStr = AdCacheStore.getString(context, "ad_insterstitial_load_info");

                JSONObject resultJsonObj = new JSONObject(interstitialRetStr);

                JSONObject paramsJsonObj = new JSONObject();
                paramsJsonObj.put("adType", "1002");
                // optString yields an empty string when the cached object has no adId, so the
                // message is still sent in that case.
                paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
                paramsJsonObj.put("adSource", maxAd.getNetworkName());
                paramsJsonObj.put("adRevenue", maxAd.getRevenue());
                paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
                paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
                AdFacade.getInstance().getAdHandler().onMsgResp(2, 1, paramsJsonObj.toString());

                Map<String, String> params = new HashMap<>();
                params.put("dataType", "LOAD");
                params.put("mediaType", maxAd.getNetworkName());
                params.put("revenue", String.valueOf(maxAd.getRevenue()));
                params.put("adFormat", "1002");
                params.put("revenuePrecision", maxAd.getRevenuePrecision());

                // The tracker event is recorded after the handler message inside the same try, so
                // an exception thrown by onMsgResp also drops the LOAD event.
                AdEventTracker.trackEvent(context, params);

                Log.i("oasis_ad", "onAdRevenueLoad maxAd.getNetworkName(): " + maxAd.getNetworkName());
                Log.i("oasis_ad", "onAdRevenueLoad maxAd.getRevenue(): " + maxAd.getRevenue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The count goes up before the delay is computed. The first failure waits 2^1 = 2 s, the
        // third 2^3 = 8 s, and the sixth and every later one 64 s, because min(6, n) stops at 6.
        retryCount++;
        // Exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
        // new Handler() binds to the Looper of the thread delivering this callback, so the retry
        // later runs on that thread. The LOAD_FAIL event is tracked inside the Runnable after the
        // reload call, so it is recorded once per failure but only when the delay ends. No MaxAd
        // exists for a failed load, hence the empty network and revenue fields.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();

                Map<String, String> params = new HashMap<>();
                params.put("dataType", "LOAD_FAIL");
                params.put("mediaType", "");
                params.put("revenue", "");
                params.put("adFormat", "1002");
                params.put("revenuePrecision", "");

                AdEventTracker.trackEvent(context, params);
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Sends message 4 only. Unlike the rewarded wrapper, no tracker event is recorded on
        // display; for interstitials the PLAY event comes from onAdRevenuePaid instead.
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
                String interstitialRetStr = AdCacheStore.getString(context, "ad_insterstitial_load_info");
                JSONObject resultJsonObj = new JSONObject(interstitialRetStr);

                JSONObject paramsJsonObj = new JSONObject();
                paramsJsonObj.put("adType", "1002");
                paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
                paramsJsonObj.put("adSource", maxAd.getNetworkName());
                paramsJsonObj.put("adRevenue", maxAd.getRevenue());
                paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
                paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
                AdFacade.getInstance().getAdHandler().onMsgResp(4, 1, paramsJsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        // The reload starts before and outside the handler check, so a failed show queues a new
        // load even with no handler registered or a cache entry that fails to parse.
        interstitialAd.loadAd();
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
                String interstitialRetStr = AdCacheStore.getString(context, "ad_insterstitial_load_info");
                JSONObject resultJsonObj = new JSONObject(interstitialRetStr);

                JSONObject paramsJsonObj = new JSONObject();
                paramsJsonObj.put("adType", "1002");
                paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
                paramsJsonObj.put("adSource", maxAd.getNetworkName());
                paramsJsonObj.put("adRevenue", maxAd.getRevenue());
                paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
                paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
                // Message 5 and the PLAY_FAIL event carry the same MaxAd fields as the other
                // callbacks. Both are skipped when the handler is missing or the cached JSON fails
                // to parse.
                AdFacade.getInstance().getAdHandler().onMsgResp(5, 1, paramsJsonObj.toString());

                Map<String, String> params = new HashMap<>();
                params.put("dataType", "PLAY_FAIL");
                params.put("mediaType", maxAd.getNetworkName());
                params.put("revenue", String.valueOf(maxAd.getRevenue()));
                params.put("adFormat", "1002");
                params.put("revenuePrecision", maxAd.getRevenuePrecision());

                AdEventTracker.trackEvent(context, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        // Reports a click as message 6 plus a CLICK event. Both depend on a registered handler and
        // on the cached JSON parsing, and no reload happens here.
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
                String interstitialRetStr = AdCacheStore.getString(context, "ad_insterstitial_load_info");
                JSONObject resultJsonObj = new JSONObject(interstitialRetStr);

                JSONObject paramsJsonObj = new JSONObject();
                paramsJsonObj.put("adType", "1002");
                paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
                paramsJsonObj.put("adSource", maxAd.getNetworkName());
                paramsJsonObj.put("adRevenue", maxAd.getRevenue());
                paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
                paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
                AdFacade.getInstance().getAdHandler().onMsgResp(6, 1, paramsJsonObj.toString());

                Map<String, String> params = new HashMap<>();
                params.put("dataType", "CLICK");
                params.put("mediaType", maxAd.getNetworkName());
                params.put("revenue", String.valueOf(maxAd.getRevenue()));
                params.put("adFormat", "1002");
                params.put("revenuePrecision", maxAd.getRevenuePrecision());

                AdEventTracker.trackEvent(context, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Starts the next load as soon as the ad closes, independent of the handler, so an ad can
        // be ready for the following showAd.
        interstitialAd.loadAd();
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
                String interstitialRetStr = AdCacheStore.getString(context, "ad_insterstitial_load_info");
                JSONObject resultJsonObj = new JSONObject(interstitialRetStr);

                JSONObject paramsJsonObj = new JSONObject();
                paramsJsonObj.put("adType", "1002");
                paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
                paramsJsonObj.put("adSource", maxAd.getNetworkName());
                paramsJsonObj.put("adRevenue", maxAd.getRevenue());
                paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
                paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
                // Message 7 and then a CLOSE event; an exception from onMsgResp also drops the
                // CLOSE event.
                AdFacade.getInstance().getAdHandler().onMsgResp(7, 1, paramsJsonObj.toString());

                Map<String, String> params = new HashMap<>();
                params.put("dataType", "CLOSE");
                params.put("mediaType", maxAd.getNetworkName());
                params.put("revenue", String.valueOf(maxAd.getRevenue()));
                params.put("adFormat", "1002");
                params.put("revenuePrecision", maxAd.getRevenuePrecision());

                AdEventTracker.trackEvent(context, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
      // The steps run in order inside one try: tracker event, then handler message 3 (when a
      // handler is set), then Adjust. An exception at any step skips every step after it, so
      // Adjust only sees the revenue when the earlier steps succeed.
      try {
            // The PLAY event comes first and, unlike in the other callbacks, does not wait for a
            // registered handler, so it is recorded even when none is set.
            Map<String, String> params = new HashMap<>();
            params.put("dataType", "PLAY");
            params.put("mediaType", maxAd.getNetworkName());
            params.put("revenue", String.valueOf(maxAd.getRevenue()));
            params.put("adFormat", "1002");
            params.put("revenuePrecision", maxAd.getRevenuePrecision());

            AdEventTracker.trackEvent(context, params);

            // A cached entry that fails to parse throws here, after PLAY is tracked, and skips
            // message 3 and the Adjust report.
            String interstitialRetStr = AdCacheStore.getString(context, "ad_insterstitial_load_info");
            JSONObject resultJsonObj = new JSONObject(interstitialRetStr);

           JSONObject paramsJsonObj = new JSONObject();
           paramsJsonObj.put("adType", "1002");
           paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
           paramsJsonObj.put("adSource", maxAd.getNetworkName());
           paramsJsonObj.put("adRevenue", maxAd.getRevenue());
           paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
           paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
           if (AdFacade.getInstance().getAdHandler() != null) {
               AdFacade.getInstance().getAdHandler().onMsgResp(3, 1, paramsJsonObj.toString());
           }

           // Adjust receives the revenue in USD under the source name applovin_max_sdk, with the
           // network, ad unit and placement taken from the MaxAd. The cached adId is not part of
           // this report.
           AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
           adRevenue.setRevenue(maxAd.getRevenue(), "USD");
           adRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
           adRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
           adRevenue.setAdRevenuePlacement(maxAd.getPlacement());
           Adjust.trackAdRevenue(adRevenue);

           Log.i("oasis_ad", "onAdRevenuePaid maxAd.getNetworkName(): " + maxAd.getNetworkName());
           Log.i("oasis_ad", "onAdRevenuePaid maxAd.getRevenue(): " + maxAd.getRevenue());
       } catch (Exception e) {
           // The nested try guards only the printing of the trace. Nothing is retried or reported
           // after a failure in this callback.
           try {
               e.printStackTrace();
           } catch (Exception e2) {
               e2.printStackTrace();
           }
       }
    }
}
