/*
 * Connects the native side to an ad SDK facade. InitPlatform registers a handler with the facade,
 * adds OasisIdentity's static distinctId to the caller's JSON config and starts ad initialization.
 * Load and Play send a JSON request to the facade; IsReady asks the facade only after the platform
 * is valid. The facade's replies come back through handleMsgResp, which marks the platform ready
 * on an init success and passes every message on to OnNotifyStatus. OasisIdentity.InitPlatform
 * should run before InitPlatform here, or the distinctId field still holds its initial value when
 * it is sent.
 */
package com.cyvovex.ads;

import app.ads.AdFacade;

import app.callback.AdMessageHandler;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.ixlavo.core.NativeContext;
import com.cyvovex.core.OasisIdentity;

import org.json.JSONObject;

public class OasisAds extends NativeContext {
    /**
     * Becomes true only in handleMsgResp, on message type 1 with result 1; nothing in this class
     * sets it back to false.
     */
    public boolean platformReady = false;

    /**
     * Default request values that Load and Play use when they are given null or empty JSON.
     */
    public String adId = "1001";
    public String adType = "1001";

    public OasisAds(long thisNativeObject, int thisNativeID) {
        super(thisNativeObject, thisNativeID);
    }

    public OasisAds(Activity activity, long thisNativeObject, int thisNativeID) {
        super(activity, thisNativeObject, thisNativeID);
    }

    @Override
    public void Initialize(){
        super.Initialize();
    }


    @Override
    public void Dispose(){
        super.Dispose();
    }

    /**
     * Returns without doing anything, and without registering the handler, while IsInitialized()
     * is false, so Initialize must have run first.
     */
    public void InitPlatform(String config){
        if(!IsInitialized())
            return;

        // The handler is registered before initAds, so the reply to this init already reaches
        // handleMsgResp on this instance.
        AdFacade.getInstance().setAdHandler(new AdMessageHandler() {
            @Override
            public void onMsgResp(int msgType, int resultCode, String data) {
                handleMsgResp(msgType,resultCode,data);
            }
        });

        try {
            String distinctId = OasisIdentity.distinctId;
            // The config must be JSON object text. If it fails to parse, the exception is printed
            // and initAds is skipped, but the handler set above stays registered.
            JSONObject configJson = new JSONObject(config);
            // put replaces any distinctId the config already has with the value OasisIdentity
            // stored.
            configJson.put("distinctId",distinctId);
            logDebug("OasisAds Init:"+configJson.toString());
            AdFacade.getInstance().initAds(getActivity(),configJson.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void NotifyStatusData(int msgType,int resultCode,String data){
        OnNotifyStatus(msgType,resultCode,data);
    }

    /**
     * True only when the base object is initialized and an init success message has arrived.
     */
    public boolean IsPlatformValid(){
        if(!IsInitialized())
            return false;

        return this.platformReady;
    }

    public boolean IsReady(String adJson){
        if(!IsPlatformValid())
            return false;

        try {
            if(adJson!=null && !adJson.isEmpty()) {
                // Text that does not parse makes this return false.
                JSONObject jsonparam = new JSONObject(adJson);
                if (AdFacade.getInstance().isAdReady(jsonparam.toString()))
                    return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Unlike IsReady, this does not check IsPlatformValid. For null or "", it sends an object
     * holding adId and adType, both "1001".
     */
    public void Load(String adJson){
        try {
            String jsonstr;
            if(adJson!=null && !adJson.isEmpty()) {
                JSONObject jsonparam = new JSONObject(adJson);
                jsonstr = jsonparam.toString();
                logDebug("Load:" + jsonstr);
            } else {
                JSONObject jsonparam = new JSONObject();
                jsonparam.put("adId",this.adId);
                jsonparam.put("adType",this.adType);
                jsonstr = jsonparam.toString();
                logDebug("Load:default:" + jsonstr);
            }
            AdFacade.getInstance().loadAd(getActivity(),jsonstr);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Shows the loaded ad of that type; what happens comes back through the handler (9 when none is ready)
    public void Play(String adJson){
        try {
            JSONObject jsonparam = adJson!=null && !adJson.isEmpty() ? new JSONObject(adJson) : new JSONObject().put("adId",this.adId).put("adType",this.adType);
            AdFacade.getInstance().showAd(getActivity(),jsonparam.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void Test(String forTest){
        try {
            AppLovinSdk.getInstance(getActivity()).showMediationDebugger();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Type 1 with result 1 sets the flag; any other result leaves it unchanged. Case 1 then runs
     * into default, which only breaks. The flag is set before forwarding, so a receiver that calls
     * IsPlatformValid during the notification already sees true.
     */
    public void handleMsgResp(int msgType,int resultCode,String data){
        switch (msgType){
            case 1:{
                if(resultCode==1){
                    platformReady=true;
                }
            }
            default:{
                break;
            }
        }
        NotifyStatusData(msgType,resultCode,data);
    }

}
