/*
 * Drives the AppLovin MAX SDK for one interstitial slot and one rewarded slot, chosen by adType
 * 1002 and 1001. initSdk reports client info, configures the SDK settings and consent flow, and on
 * completion sends message (1, 1, "") to the handler held by AdFacade. loadAd resolves the
 * caller's adId to a platform ad unit id from the ad list cached under "ad_info", then creates or
 * reuses the matching wrapper and loads it. showAd and isAdReady act on the same two wrapper
 * fields, so they do nothing or return false until loadAd has built a wrapper.
 */
package app.ads;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads2.MaxInterstitialWrapper;
import app.ads2.MaxRewardedWrapper;
import app.config.AppConfigIds;
import app.util.AdCacheStore;
import app.util.AdEventTracker;

/**
 * 广告管理单例类
 */
public class AdManager {
    public final String logTag = "oasis_ads";

    public static AdManager instance = null;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Both wrappers start null and are created only by loadAd, once a cached ad list exists. After
     * that they are kept for the life of this instance.
     */
    public MaxInterstitialWrapper interstitialAd = null;
    public MaxRewardedWrapper rewardAd = null;

    /**
     * jsonParams may be empty or null, and only distinctId is read from it. A parse failure is
     * logged and ignored, so initialization still runs, just without a user identifier.
     */
    public void initSdk(Activity activity, String jsonParams) {
        String distinctId = "";

        try {
            Log.d(logTag, "AdInit jsonParams: " + jsonParams);
            if (!TextUtils.isEmpty(jsonParams)) {
                JSONObject jsonObject = new JSONObject(jsonParams);
                distinctId = jsonObject.optString("distinctId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Client details come from manifest metadata and cached app info, and are sent with the
        // current epoch milliseconds as a string timestamp.
        Map<String, String> clientInfo = new HashMap<>();
        clientInfo.put("appId", AdCacheStore.getMetaData(activity, "oasis.gameId"));//appId
        clientInfo.put("siteId", AdCacheStore.getMetaData(activity, "oasis.channelId"));//siteId
        clientInfo.put("country", AdCacheStore.getCountry(activity));
        clientInfo.put("appVersionName", AdCacheStore.getVersionName(activity));
        clientInfo.put("appVersionCode", AdCacheStore.getVersionCode(activity));
        clientInfo.put("osVersion", android.os.Build.VERSION.RELEASE);
        AdEventTracker.trackEvent(activity, clientInfo, String.valueOf(System.currentTimeMillis()));

        //ApplovinMax SDK初始化
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(AdCacheStore.getMetaData(activity, "applovin_sdk_key"), activity)
                .setMediationProvider("max")
                .setSegmentCollection(MaxSegmentCollection.builder()
                        .addSegment(new MaxSegment(849, Arrays.asList(1, 3)))
                        .build())
                .build();

        // Every settings change below is made before the initialize call further down.
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
        AdSettings.setDataProcessingOptions(new String[]{});

        // An empty distinctId, including when jsonParams was empty or unparsable, leaves the SDK's
        // user identifier untouched.
        if (!TextUtils.isEmpty(distinctId)) {
            settings.setUserIdentifier(distinctId);
        }
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        // Both URIs are read from string resources referenced by AppConfigIds, for the consent
        // flow enabled on the line above.
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse(activity.getString(AppConfigIds.policyUrl)));
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse(activity.getString(AppConfigIds.serviceUrl)));

        //只有测试模式开启，才会给当前设备添加GEO模式
        String debugMode = AdCacheStore.getMetaData(activity, "oasis.gdpr.test");
        // Boolean.parseBoolean is true only for "true", ignoring case. A missing or different
        // metadata value leaves the debug geography unset.
        if (Boolean.parseBoolean(debugMode)) {
            settings.getTermsAndPrivacyPolicyFlowSettings().setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR);
        }

        //初始化SDK
        AppLovinSdk.getInstance(activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(logTag, "applovin onSdkInitialized: ");
                // This also fires after each re-initialization that loadAd schedules when no ad
                // list is cached.
                AdFacade.getInstance().getAdHandler().onMsgResp(1, 1, "");
            }

        });
        AppLovinPrivacySettings.getAdditionalConsentStatus( 89 );
    }

    /**
     * jsonParams must be a JSON object carrying adType and adId; on a parse failure nothing is
     * loaded. Each branch stores the raw request under its own load-info key before looking up the
     * ad.
     */
    public void loadAd(Activity activity, String jsonParams) {
        //读取缓存的广告数据
        final String adInfoData = AdCacheStore.getString(activity, "ad_info");
        try {
            JSONObject data = new JSONObject(jsonParams);
            int adType = data.optInt("adType"); //1001-激励视频，1002-插屏
            String adId = data.optString("adId");
            //记录加载的广告数据
            if (adType == 1002) {
                AdCacheStore.putString(activity, "ad_insterstitial_load_info", jsonParams);
                //查询缓存
                if (TextUtils.isEmpty(adInfoData)) {
                    // With no cached ad info, the SDK is initialised again after 1 second. Nothing
                    // is loaded in this call, and this request is not retried here.
                    // The no-argument Handler posts to the calling thread's Looper, so this method
                    // must run on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            initSdk(activity, "");
                        }
                    }, 1000);
                } else {
                    JSONObject jsonObject = new JSONObject(adInfoData);
                    JSONArray adInfoList = jsonObject.getJSONArray("ads");
                    //查询当前广告是否在广告列表存在
                    String platformAdId = "";
                    // Scans every cached entry. When several match both adId and adFormat, the
                    // last match wins; with no match, platformAdId stays empty. Example: adId "a"
                    // with adType 1002 matches an entry with adId "a" and adFormat "1002", and
                    // takes that entry's platformAdId.
                    for (int i = 0;i < adInfoList.length();i++) {
                        if (adId.equals(adInfoList.getJSONObject(i).optString("adId")) &&
                                adType == Integer.valueOf(adInfoList.getJSONObject(i).optString("adFormat"))) {
                            platformAdId = adInfoList.getJSONObject(i).optString("platformAdId");
                        }
                    }

                    // Only the first successful call builds the wrapper, so a platformAdId
                    // resolved on a later call is not applied. Every call still triggers loadAd on
                    // the existing wrapper.
                    if (interstitialAd == null) {
                        interstitialAd = new MaxInterstitialWrapper(activity, platformAdId);
                    }
                    interstitialAd.loadAd();
                }

            } else if (adType == 1001) {
                // Same flow as the interstitial branch, but using the rewarded wrapper and the
                // "ad_rewardad_load_info" key.
                AdCacheStore.putString(activity, "ad_rewardad_load_info", jsonParams);
                //查询缓存
                if (TextUtils.isEmpty(adInfoData)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            initSdk(activity, "");
                        }
                    }, 1000);
                } else {
                    JSONObject jsonObject = new JSONObject(adInfoData);
                    JSONArray adInfoList = jsonObject.getJSONArray("ads");
                    //查询当前广告是否在广告列表存在
                    String platformAdId = "";
                    for (int i = 0;i < adInfoList.length();i++) {
                        if (adId.equals(adInfoList.getJSONObject(i).optString("adId")) &&
                                adType == Integer.valueOf(adInfoList.getJSONObject(i).optString("adFormat"))) {
                            platformAdId = adInfoList.getJSONObject(i).optString("platformAdId");
                        }
                    }
                    if (rewardAd == null) {
                        rewardAd = new MaxRewardedWrapper(activity, platformAdId);
                    }
                    rewardAd.loadAd();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole request is stored under "ad_user_info" for any adType before dispatch. A 1001 or
     * 1002 request is shown only if loadAd has already created that wrapper; otherwise this method
     * does nothing further.
     */
    public void showAd(Activity activity, String jsonParams) {
        //jsonParams参数有adId, adType等信息
        try {
            JSONObject data = new JSONObject(jsonParams);
            int adType = data.optInt("adType"); //1001-激励视频，1002-插屏
            String adId = data.optString("adId");
            //记录展示的广告数据
            AdCacheStore.putString(activity, "ad_user_info", data.toString());
            if (adType == 1002) {
                if (interstitialAd != null) {
                    interstitialAd.showAd(activity, adId);
                }
            } else if (adType == 1001) {
                if (rewardAd != null) {
                    rewardAd.showAd(activity, adId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for unparsable input, an adType other than 1001 or 1002, or a slot with no
     * wrapper yet. Otherwise the wrapper's own isAdReady decides.
     */
    public boolean isAdReady(String jsonParams) {
        boolean ret = false;
        try {
            JSONObject data = new JSONObject(jsonParams);
            int adType = data.optInt("adType"); //1001-激励视频，1002-插屏
            if (adType == 1002) {
                if (interstitialAd != null) {
                    ret = interstitialAd.isAdReady();
                } else {
                    ret = false;
                }
            } else if (adType == 1001) {
                if (rewardAd != null) {
                    ret = rewardAd.isAdReady();
                } else {
                    ret = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
