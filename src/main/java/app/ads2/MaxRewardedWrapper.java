/*
 * Wraps one AppLovin MAX rewarded ad and reports each lifecycle callback twice. One report is a
 * JSON message with a numeric code, sent to AdFacade's ad handler through onMsgResp. The other is
 * a key-value event with format 1001, passed to AdEventTracker. The instance is the ad listener,
 * while revenue goes to an anonymous listener built in the constructor, which also forwards each
 * amount to Adjust. Callbacks read the ad id from a JSON string cached by AdCacheStore under a
 * fixed key. Closing the ad or failing to show it starts a new load at once, and load failures
 * retry after a growing delay that a successful load resets.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.ads.AdFacade;
import app.util.AdCacheStore;
import app.util.AdEventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxRewardedWrapper implements MaxRewardedAdListener {

    /**
     * Assigned in the constructor and never cleared by this class. It is public, so isAdReady
     * still treats a null value as not ready.
     */
    public MaxRewardedAd rewardedAd;
    public String adUnitId;
    /**
     * Counts consecutive load failures. onAdLoadFailed raises it to pick the retry delay, and
     * onAdLoaded sets it back to 0.
     */
    public int retryCount;
    /**
     * Kept as passed in, while the ad itself receives the application context. Every callback and
     * the revenue listener use it for cache reads and tracker events.
     */
    public Context context;

    /**
     * Must be called once after construction. Later loads are started by onAdHidden,
     * onAdDisplayFailed and the delayed retry in onAdLoadFailed.
     */
    public void loadAd() {
        rewardedAd.loadAd();
    }

    public MaxRewardedWrapper(Context context, String adUnitId) {
        rewardedAd = null;
        this.adUnitId = "";
      this.context = context;

        // The ad object comes from the SDK's getInstance factory with the application context. The
        // listener and the revenue listener are attached right after, before any load can be
        // requested.
        this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, context.getApplicationContext());
        this.rewardedAd.setListener(this);
        // Unlike the interstitial wrapper, no PLAY tracker event is recorded on revenue; for
        // rewarded ads PLAY comes from onUserRewarded. The log lines come first, so they appear
        // even when a later step throws.
        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                try {
                    Log.i("oasis_ad", "onAdRevenuePaid maxAd.getNetworkName(): " + maxAd.getNetworkName());
                    Log.i("oasis_ad", "onAdRevenuePaid maxAd.getRevenue(): " + maxAd.getRevenue());

                    // If the cached entry is not valid JSON, the catch below absorbs the
                    // exception and Adjust is not called. With no handler set, only message 8 is
                    // left out.
                    String rewardedRetStr = AdCacheStore.getString(context, "ad_rewardad_load_info");
                    JSONObject resultJsonObj = new JSONObject(rewardedRetStr);

                    JSONObject paramsJsonObj = new JSONObject();
                    paramsJsonObj.put("adType", "1001");
                    paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
                    paramsJsonObj.put("adSource", maxAd.getNetworkName());
                    paramsJsonObj.put("adRevenue", maxAd.getRevenue());
                    paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
                    paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
                    if (AdFacade.getInstance().getAdHandler() != null) {
                        AdFacade.getInstance().getAdHandler().onMsgResp(8, 1, paramsJsonObj.toString());
                    }

                    // This builds the same Adjust report as the interstitial path: USD, source
                    // applovin_max_sdk, and network, ad unit and placement from the MaxAd.
                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
                    adRevenue.setRevenue(maxAd.getRevenue(), "USD");
                    adRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
                    adRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
                    adRevenue.setAdRevenuePlacement(maxAd.getPlacement());
                    Adjust.trackAdRevenue(adRevenue);

                    Log.i("oasis_ad", "adjust : " + maxAd.getRevenue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When no ad is ready, nothing is shown, and message 9 with adType 1001 and the caller's adId
     * goes to the handler instead.
     */
    public void showAd(Activity activity, String adId) {

        if (this.rewardedAd.isReady()) {
            this.rewardedAd.showAd(activity);

        } else {
            // The handler is not null-checked on this path, so if it is absent, the only result is
            // a stack trace printed from the catch.
            try {
                JSONObject paramsJsonObj = new JSONObject();
                paramsJsonObj.put("adType", "1001");
                paramsJsonObj.put("adId", adId);
                AdFacade.getInstance().getAdHandler().onMsgResp(9, 1, paramsJsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns false when the public field is null, and otherwise returns whatever the SDK reports
     * for readiness.
     */
    public boolean isAdReady() {
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        }
        return false;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Reset before and outside the handler check, so after any successful load the next
        // failure waits 2 s again.
        retryCount = 0;

        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
               // Only adId is read from the cached JSON. A string that fails to parse throws here
               // and skips both message 2 and the LOAD event.
               String rewardedRetStr = AdCacheStore.getString(context, "ad_rewardad_load_info");
               JSONObject resultJsonObj = new JSONObject(rewardedRetStr);

               JSONObject paramsJsonObj = new JSONObject();
               paramsJsonObj.put("adType", "1001");
               paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
               paramsJsonObj.put("adSource", maxAd.getNetworkName());
               paramsJsonObj.put("adRevenue", maxAd.getRevenue());
               paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
               paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
               // The LOAD event is tracked after this call in the same try, so an exception from
               // onMsgResp drops the event as well.
               AdFacade.getInstance().getAdHandler().onMsgResp(2, 1, paramsJsonObj.toString());

               Map<String, String> params = new HashMap<>();
               params.put("dataType", "LOAD");
               params.put("mediaType", maxAd.getNetworkName());
               params.put("revenue", String.valueOf(maxAd.getRevenue()));
               params.put("adFormat", "1001");
               params.put("revenuePrecision", maxAd.getRevenuePrecision());

               AdEventTracker.trackEvent(context, params);

               Log.i("oasis_ad", "onAdRevenueLoad maxAd.getNetworkName(): " + maxAd.getNetworkName());
               Log.i("oasis_ad", "onAdRevenueLoad maxAd.getRevenue(): " + maxAd.getRevenue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放错误回调
     *
     * @param maxAd
     * @param maxError
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // The reload runs before the handler check, so a failed show queues a new load even when
        // no handler is registered.
        rewardedAd.loadAd();
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
               String rewardedRetStr = AdCacheStore.getString(context, "ad_rewardad_load_info");
               JSONObject resultJsonObj = new JSONObject(rewardedRetStr);

               // Message 5 carries only adType, adNetWorkId and adId, fewer fields than the other
               // messages, while the PLAY_FAIL event still gets the network and revenue.
               JSONObject paramsJsonObj = new JSONObject();
               paramsJsonObj.put("adType", "1001");
               paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
               paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
               AdFacade.getInstance().getAdHandler().onMsgResp(5, 1, paramsJsonObj.toString());

               Map<String, String> params = new HashMap<>();
               params.put("dataType", "PLAY_FAIL");
               params.put("mediaType", maxAd.getNetworkName());
               params.put("revenue", String.valueOf(maxAd.getRevenue()));
               params.put("adFormat", "1001");
               params.put("revenuePrecision", maxAd.getRevenuePrecision());

               AdEventTracker.trackEvent(context, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        // Reports a click as message 6 plus a CLICK event. Both need a registered handler and a
        // cached entry that parses, and no reload follows.
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
               String rewardedRetStr = AdCacheStore.getString(context, "ad_rewardad_load_info");
               JSONObject resultJsonObj = new JSONObject(rewardedRetStr);

               JSONObject paramsJsonObj = new JSONObject();
               paramsJsonObj.put("adType", "1001");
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
               params.put("adFormat", "1001");
               params.put("revenuePrecision", maxAd.getRevenuePrecision());

               AdEventTracker.trackEvent(context, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Besides message 4, the display also records a START event, which the interstitial
        // wrapper does not do on display.
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
                String rewardedRetStr = AdCacheStore.getString(context, "ad_rewardad_load_info");
                JSONObject resultJsonObj = new JSONObject(rewardedRetStr);

                JSONObject paramsJsonObj = new JSONObject();
                paramsJsonObj.put("adType", "1001");
                paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
                paramsJsonObj.put("adSource", maxAd.getNetworkName());
                paramsJsonObj.put("adRevenue", maxAd.getRevenue());
                paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
                paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
                AdFacade.getInstance().getAdHandler().onMsgResp(4, 1, paramsJsonObj.toString());

                Map<String, String> params = new HashMap<>();
                params.put("dataType", "START");
                params.put("mediaType", maxAd.getNetworkName());
                params.put("revenue", String.valueOf(maxAd.getRevenue()));
                params.put("adFormat", "1001");
                params.put("revenuePrecision", maxAd.getRevenuePrecision());

                AdEventTracker.trackEvent(context, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Starts the next load as soon as the ad closes, before and independent of the handler
        // check, so the following showAd can find an ad ready.
        rewardedAd.loadAd();
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
               String rewardedRetStr = AdCacheStore.getString(context, "ad_rewardad_load_info");
               JSONObject resultJsonObj = new JSONObject(rewardedRetStr);

               JSONObject paramsJsonObj = new JSONObject();

               paramsJsonObj.put("adType", "1001");
               paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
               paramsJsonObj.put("adSource", maxAd.getNetworkName());
               paramsJsonObj.put("adRevenue", maxAd.getRevenue());
               paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
               paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
               // Message 7 and then a CLOSE event. Both are dropped together when the cached JSON
               // fails to parse or onMsgResp throws.
               AdFacade.getInstance().getAdHandler().onMsgResp(7, 1, paramsJsonObj.toString());

               Map<String, String> params = new HashMap<>();
               params.put("dataType", "CLOSE");
               params.put("mediaType", maxAd.getNetworkName());
               params.put("revenue", String.valueOf(maxAd.getRevenue()));
               params.put("adFormat", "1001");
               params.put("revenuePrecision", maxAd.getRevenuePrecision());

               AdEventTracker.trackEvent(context, params);
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }

    /**
     * 加载失败
     *
     * @param adUnitId
     * @param maxError
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // The count rises before the delay is derived. With retryCount 2 the wait is 2^2 = 4 s, or
        // 4000 ms, at 5 it is 32 s, and from 6 onward it stays at 64 s.
        retryCount++;
        // Exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

        // new Handler() binds to the Looper of the thread delivering the failure, so the retry
        // runs on that thread. LOAD_FAIL is tracked only when the delay ends, after the reload
        // call, with empty network and revenue fields since no MaxAd exists for a failed load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();

                Map<String, String> params = new HashMap<>();
                params.put("dataType", "LOAD_FAIL");
                params.put("mediaType", "");
                params.put("revenue", "");
                params.put("adFormat", "1001");
                params.put("revenuePrecision", "");

                AdEventTracker.trackEvent(context, params);
            }
        }, delayMillis);
    }

    /**
     * 获取奖励
     *
     * @param maxAd
     * @param maxReward
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // The whole body, the PLAY event included, runs only when a handler is set, so without one
        // no PLAY event is recorded for rewarded ads.
        if (AdFacade.getInstance().getAdHandler() != null) {
            try {
               Log.i("oasis_ad", "onUserRewarded maxAd.getNetworkName(): " + maxAd.getNetworkName());
               Log.i("oasis_ad", "onUserRewarded maxAd.getRevenue(): " + maxAd.getRevenue());

               Map<String, String> params = new HashMap<>();
               params.put("dataType", "PLAY");
               params.put("mediaType", maxAd.getNetworkName());
               params.put("revenue", String.valueOf(maxAd.getRevenue()));
               params.put("adFormat", "1001");
               params.put("revenuePrecision", maxAd.getRevenuePrecision());

               // PLAY is tracked before the cache is read, so a cached entry that fails to parse
               // still records the event but drops message 3.
               AdEventTracker.trackEvent(context, params);

               String rewardedRetStr = AdCacheStore.getString(context, "ad_rewardad_load_info");
               JSONObject resultJsonObj = new JSONObject(rewardedRetStr);

               JSONObject paramsJsonObj = new JSONObject();
               paramsJsonObj.put("adType", "1001");
               paramsJsonObj.put("adId", resultJsonObj.optString("adId"));
               paramsJsonObj.put("adSource", maxAd.getNetworkName());
               paramsJsonObj.put("adRevenue", maxAd.getRevenue());
               paramsJsonObj.put("adRevenuePrecision", maxAd.getRevenuePrecision());
               paramsJsonObj.put("adNetWorkId", maxAd.getAdUnitId());
               AdFacade.getInstance().getAdHandler().onMsgResp(3, 1, paramsJsonObj.toString());
            } catch (Exception e) {
                // The nested try guards only the printing of the trace. The reward itself is
                // neither retried nor reported again after a failure.
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
