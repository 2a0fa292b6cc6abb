/*
 * Passes ad init, load, show and readiness calls straight to the shared AdManager. It also holds
 * the message handler that AdManager's SDK-init callback reports to. Both classes create their one
 * instance lazily on first getInstance call.
 */
package app.ads;

import android.app.Activity;

import app.callback.AdMessageHandler;

public class AdFacade {
    public final String logTag = "oasis_ads";
    public static AdFacade instance = null;
    public static AdFacade getInstance() {
        if (instance == null) {
            instance = new AdFacade();
        }
        return instance;
    }

    public boolean isAdReady(String jsonParams) {
        return AdManager.getInstance().isAdReady(jsonParams);
    }

    public void initAds(final Activity activity, final String jsonParams) {
        AdManager.getInstance().initSdk(activity, jsonParams);
    }

    public void loadAd(final Activity activity, final String jsonParams) {
        AdManager.getInstance().loadAd(activity, jsonParams);
    }

    public void showAd(final Activity activity, final String jsonParams) {
        AdManager.getInstance().showAd(activity, jsonParams);
    }

    /* 消息回掉句柄 */
    public AdMessageHandler adHandler;

    public AdMessageHandler getAdHandler() {
        return adHandler;
    }

    /**
     * Set this before initAds finishes, because AdManager's init callback calls onMsgResp on
     * whatever handler is stored here.
     */
    public void setAdHandler(AdMessageHandler handler) {
        adHandler = handler;
    }
}
