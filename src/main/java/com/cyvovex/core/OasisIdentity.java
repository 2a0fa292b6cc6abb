/*
 * Connects native game code to the OverSeaPlatform account and payment SDK. It forwards Activity
 * lifecycle calls, forwards requests such as login, pay, role reports, translation, pages and
 * custom events, and sends each SDK response through handleMsgResp to OnNotifyStatus. Shared state
 * lives in public static fields that all instances and OasisAds read. InitPlatform stores
 * distinctId, a login success fills the user, token, channel, game and device ids, EnterGame sets
 * serverId, and a region success sets areaId. Pay, role reports, Translate and GetIPInfo copy
 * these fields into their outgoing JSON. Login and EnterGame therefore need to succeed first, or
 * those calls send the initial values.
 */
package com.cyvovex.core;

import android.app.Activity;
import android.content.Intent;

import com.fendanix.sdk.external.OverSeaPlatform;
import com.fendanix.sdk.listener.IOasisCallback;
import com.ixlavo.core.NativeContext;

import org.json.JSONObject;

public class OasisIdentity extends NativeContext {
    public static final String TAG = "OasisIdentity";

    public boolean bShippingBuild = false;
    /**
     * Set true only by an init success in handleMsgResp. IsPlatformValid returns it without the
     * IsInitialized check that OasisAds makes.
     */
    public boolean platformReady = false;

    /**
     * These statics are shared process-wide. serverId starts as "10001" and areaId as "1" until
     * EnterGame or a region reply replaces them, and the login fields stay as they are after a
     * failed login.
     */
    public static String userId = "";
    public static String roleId = "";
    public static String roleName = "";
    public static String serverId = "10001";
    public static String mToken = "";
    public static String distinctId = "";
    public static String channelId = "";
    public static String areaId = "1";
    public static String gameId = "";
    public static String deviceId = "";

    public OasisIdentity(long thisNativeObject, int thisNativeID) {
        super(thisNativeObject, thisNativeID);
    }

    public OasisIdentity(Activity activity, long thisNativeObject, int thisNativeID) {
        super(activity, thisNativeObject, thisNativeID);
    }

    //获取生命周期
    @Override
    public void onCreate() {
        OverSeaPlatform.getInstance().onCreate(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OverSeaPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OverSeaPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        OverSeaPlatform.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        OverSeaPlatform.getInstance().onPause(getActivity());
    }

    @Override
    public void onStop() {
        OverSeaPlatform.getInstance().onStop(getActivity());
    }

    @Override
    public void onStart() {
        OverSeaPlatform.getInstance().onStart(getActivity());
    }

    public void onRestart() {
        OverSeaPlatform.getInstance().onRestart(getActivity());
    }

    public void onDestory() {
        OverSeaPlatform.getInstance().onDestroy(getActivity());
    }

    /**
     * The argument is ignored; the SDK always receives an empty string.
     */
    public void UserCenter(String forTest) {
        OverSeaPlatform.getInstance().UserCenter(getActivity(), "");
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
     * 初始化
     */
    public void InitPlatform(String config) {
        // The callback is set before Init, so the init reply reaches handleMsgResp.
        OverSeaPlatform.getInstance().SetGlobalCallback(new IOasisCallback() {
            @Override
            public void onMsgResp(int msgType, int resultCode, String data) {
                handleMsgResp(msgType,resultCode,data);
            }
        });
        try {
            JSONObject json = new JSONObject(config);
            // optString returns "" when the key is missing, which clears any earlier distinctId.
            // OasisAds reads this field when it initializes, so this call must come first.
            OasisIdentity.distinctId = json.optString("distinctId");
            logDebug("OasisIdentity Init:"+json.toString());
            // If the config fails to parse, Init is skipped and the exception is printed, but the
            // callback stays registered.
            OverSeaPlatform.getInstance().Init(getActivity(),json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void NotifyStatusData(int msgType,int resultCode,String data){
        OnNotifyStatus(msgType,resultCode,data);
    }

    public boolean IsPlatformValid(){
        return this.platformReady;
    }

    public void SDKBindEmail(){
        OverSeaPlatform.getInstance().BindEmail(getActivity(),"");
    }

    public void NetwordInfo(){
        OverSeaPlatform.getInstance().NetCheck(getActivity(),"");
    }

    public void Login() {
        OverSeaPlatform.getInstance().Login(getActivity(),"");
    }

    public void Logout() {
        OverSeaPlatform.getInstance().Logout(getActivity(),"");
    }


    public void SwitchAccount() {
    }

    public void BindAccount() {
        OverSeaPlatform.getInstance().BindAccount(getActivity());
    }


    public void UnbindAccount() {
    }


    /**
     * The caller's fields are kept, and put overwrites userId, gameId and serverId with the static
     * values. The product fields are copied under new keys; for example, {"productName":"Gems"}
     * gains sdkProductName "Gems" and sdkProductDes "".
     */
    public void Pay(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            json.put("userId", userId);
            json.put("gameId", gameId);
            json.put("serverId", serverId);
            json.put("sdkProductDes", json.optString("productDes"));
            json.put("sdkProductName", json.optString("productName"));
            OverSeaPlatform.getInstance().Pay(getActivity(),json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Products() {
        try {
            OverSeaPlatform.getInstance().GetProductInfo(getActivity(),"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 进入游戏
     */
    public void EnterGame(String dataJson) {
        // serverId is replaced from the data before forwarding. A missing key gives "", which
        // replaces "10001" and is then sent by UpdateRole and Translate.
        try {
            JSONObject dataObj = new JSONObject(dataJson);
            serverId = dataObj.optString("serverId");
            dataObj.put("userId", userId);
            OverSeaPlatform.getInstance().EnterGame(getActivity(),dataObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 角色数据上报-创建角色
     */
    public void CreateRole(String dataJson) {
        // Only userId is added here; serverId is left as the caller gave it.
        try {
            JSONObject dataObj = new JSONObject(dataJson);
            dataObj.put("userId", userId);
            OverSeaPlatform.getInstance().CreateRole(getActivity(),dataObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 升级 等角色数据上报
     */
    public void UpdateRole(String dataJson) {
        // The stored serverId and userId overwrite any values the caller put in the data, and the
        // result goes to RoleInfo.
        try {
            JSONObject dataObj = new JSONObject(dataJson);
            dataObj.put("serverId", serverId);
            dataObj.put("userId", userId);
            OverSeaPlatform.getInstance().RoleInfo(getActivity(),dataObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void StoreScore(String channel){
        try {
            OverSeaPlatform.getInstance().StoreScore(getActivity(),channel);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void Service(String message){
        try{
            OverSeaPlatform.getInstance().Service(getActivity(),message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is ignored, and Exit receives an empty string.
     */
    public void ExitGame(String forTest) {
        OverSeaPlatform.getInstance().Exit(getActivity(),"");
    }

    /**
     * The request holds only the stored userId.
     */
    public void GetIPInfo(){
        try{
            JSONObject json = new JSONObject();
            json.put("userId",userId);
            OverSeaPlatform.getInstance().GetIPInfo(getActivity(),json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like UpdateRole, this overwrites serverId and userId in the caller's JSON before forwarding.
     */
    public void Translate(String message){
        try {
            JSONObject json = new JSONObject(message);
            json.put("serverId",serverId);
            json.put("userId",userId);
            OverSeaPlatform.getInstance().Translate(getActivity(),json.toString());
        } catch ( Exception e ){
            e.printStackTrace();
        }
    }

    public void Questionnaire(String message){
        try {
            OverSeaPlatform.getInstance().showQuestionnaire(getActivity(),message);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void Like(){
        OverSeaPlatform.getInstance().Like(getActivity());
    }

    /**
     * The "platform" value picks the page by exact, case-sensitive match: {"platform":"discord"}
     * opens DiscordPage, while "Facebook", another value or a missing key does nothing.
     */
    public void Page(String message){
        try{
            JSONObject json = new JSONObject(message);
            String pageType = json.optString("platform");
            switch (pageType){
                case "facebook":{
                    OverSeaPlatform.getInstance().FBFansPage(getActivity());
                    break;
                }
                case "discord":{
                    OverSeaPlatform.getInstance().DiscordPage(getActivity());
                    break;
                }
                default:{
                    break;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void AppUpdate(){
        OverSeaPlatform.getInstance().AppUpdate(getActivity());
    }

    /**
     * When the input is null or empty, this sends eventId "first_guide" with an empty eventData.
     * Other input must parse as an object, or nothing is sent.
     */
    public void EventPoint(String eventJson){
        try {
            String jsonstr;
            if(eventJson!=null && !eventJson.isEmpty()) {
                JSONObject jsonparam = new JSONObject(eventJson);
                jsonstr = jsonparam.toString();
                logDebug("EventPoint:" + jsonstr);
            } else {
                JSONObject jsonparam = new JSONObject();
                jsonparam.put("eventId","first_guide");
                jsonparam.put("eventData","");
                jsonstr = jsonparam.toString();
                logDebug("EventPoint:default:" + jsonstr);
            }
            OverSeaPlatform.getInstance().CustomEvent(getActivity(),jsonstr);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only INIT, LOGIN and REGION change state, and only on RESULT_SUCCESS. If the login data
     * fails to parse, none of the five fields change; if it parses, missing keys become "". For
     * example, {"uid":"42","token":"t"} sets userId "42", mToken "t" and the other three to "".
     * State is updated before every message is forwarded, so receivers read the new values.
     */
    public void handleMsgResp(int msgType,int resultCode,String data){
        switch (msgType){
            case ONMSGRESP_TYPE_INIT:{
                if(resultCode==RESULT_SUCCESS){
                    platformReady=true;
                    logDebug("onMsgResp: init success");
                } else {
                    logDebug("onMsgResp: init fail");
                }
            }
            break;
            case ONMSGRESP_TYPE_LOGIN:{
                if(resultCode==RESULT_SUCCESS){
                    try {
                        JSONObject userData = new JSONObject(data);
                        userId = userData.optString("uid");
                        mToken = userData.optString("token");
                        channelId = userData.optString("channelId");
                        gameId = userData.optString("gameId");
                        deviceId = userData.optString("deviceId");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            break;
            case ONMSGRESP_TYPE_REGION:{
                if(resultCode == RESULT_SUCCESS){
                    try {
                        JSONObject message = new JSONObject(data);
                        areaId = message.optString("area");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:{
                break;
            }
        }
        NotifyStatusData(msgType, resultCode, data);
    }


    /**
     * 返回结果标记
     */

    public final static int RESULT_CANCEL = -1;
    /**
     * Only RESULT_SUCCESS is compared in this class; other codes reach the native side unchanged
     * through NotifyStatusData.
     */
    public final static int RESULT_FAILED = 0;
    public final static int RESULT_SUCCESS = 1;
    public final static int RESULT_SDKUNINIT = 2;
    public final static int RESULT_NETWORKUNAVAILABLE = 3;
    public final static int RESULT_NOCONNECTSERVER = 4;
    public final static int RESULT_PARAM_ERROR = 5;
    public final static int RESULT_NO_LOGIN = 6;
    public final static int RESULT_BOUND = 7;

    /**
     * handleMsgResp handles INIT, LOGIN and REGION; the other types are only forwarded.
     */
    public final static int ONMSGRESP_TYPE_INIT = 1;
    public final static int ONMSGRESP_TYPE_LOGIN = 2;
    public final static int ONMSGRESP_TYPE_BIND = 3;
    public final static int ONMSGRESP_TYPE_LOGOUT = 4;
    public final static int ONMSGRESP_TYPE_EXIT = 5;
    public final static int ONMSGRESP_TYPE_PAY = 6;
    public final static int ONMSGRESP_TYPE_SHARE = 7;
    public final static int ONMSGRESP_TYPE_BINDEMAIL = 8;
    public final static int ONMSGRESP_TYPE_GETPRODUCTS = 9;
    public final static int ONMSGRESP_TYPE_TRANSLATE = 10;
    public final static int ONMSGRESP_TYPE_STORESCORE = 11;
    public final static int ONMSGRESP_TYPE_QUESTIONNAIRE = 12;
    public final static int ONMSGRESP_TYPE_UNBIND = 13;
    public final static int ONMSGRESP_TYPE_REGION = 14;
}
