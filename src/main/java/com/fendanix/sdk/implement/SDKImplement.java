/*
 * Connects a game to the QuickGameManager account, payment and lifecycle layer, and to data
 * collection, analytics, help chat and store pages. The game calls sdkApplicationInit with the
 * Application, setGlobalCallback, and then init with an Activity. login keeps retrying every 3
 * seconds until both the callback and the init flag are set. The init callback fills userId,
 * userName, loginType and isPreRegister from the login result. createRole, enterGame and
 * sdkRoleInfoUpdate store role fields, which pay, sdkShare and sdkQuestionnaire read later. All
 * methods share one mutable singleton, and most catch and print their own exceptions instead of
 * passing them to the caller.
 */
package com.fendanix.sdk.implement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.fendanix.sdk.gameanalytics.GameAnalytics;
import com.fendanix.sdk.listener.GetLocalOrdersListener;
import com.fendanix.sdk.listener.GetQuestionStateListener;
import com.fendanix.sdk.listener.IOasisCallback;
import com.fendanix.sdk.listener.UserClassificationListener;
import com.fendanix.sdk.request.BaseSDKHttpRequest;
import com.fendanix.sdk.request.DataCollect;
import com.fendanix.sdk.request.OtherOperation;
import com.fendanix.sdk.request.ProductInfoMethod;
import com.fendanix.sdk.request.UUMethod;
import com.fendanix.sdk.ui.FaceBookFanPage;
import com.fendanix.sdk.ui.NetCheck;
import com.fendanix.sdk.ui.QuestionnaireActivity;
import com.fendanix.sdk.ui.ReviewManager;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.InstallReferrerUtils;
import com.fendanix.sdk.utils.MD5;
import com.fendanix.sdk.utils.SDKConstant;
import com.lannorio.android.sdk.QuickGameManager;
import com.lannorio.android.sdk.bean.LocalOrderInfo;
import com.lannorio.android.sdk.bean.QGUserBindInfo;
import com.lannorio.android.sdk.bean.QGUserData;
import com.lannorio.android.sdk.listener.AgreementListener;
import com.lannorio.android.sdk.listener.IAdjustListener;
import com.lannorio.android.sdk.listener.QueryLocalOrderListener;
import com.lannorio.android.sdk.model.QGUserHolder;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single entry point between the game and the Oasis/QuickGame SDK. Results go back through
 * mGlobalCallback.onMsgResp(type, result, body), using types 1 init, 2 login, 4 logout, 5 exit, 8
 * email bind and 14 IP info.
 */
public class SDKImplement {

    /**
     * Set only by init. The login callback reads it through getActivity to show the float view, so
     * it keeps the Activity from the latest init call.
     */
    public Activity activity;
    /**
     * Lazily filled by getInstance and set to null by onDestroy, so each object lasts from one
     * onDestroy to the next.
     */
    public static SDKImplement instance;
    /**
     * Set by setGlobalCallback. login waits until this is non-null, and the init callbacks send
     * their results through it.
     */
    public IOasisCallback mGlobalCallback;

    /**
     * Static accessor that takes the instance, so the anonymous callbacks in init and login can
     * read the flag through SDKImplement.this.
     */
    public static boolean isSdkInitialized(SDKImplement sdkImplement) {
        return sdkImplement.sdkInitialized;
    }

    /**
     * Returns the value it was given, after writing it to the flag.
     */
    public static boolean  setSdkInitialized(SDKImplement sdkImplement,boolean initialized) {
        sdkImplement.sdkInitialized = initialized;
        return initialized;
    }

    public static Activity getActivity(SDKImplement sdkImplement) {
        return sdkImplement.activity;
    }

    /**
     * Fetched once when this object is built. Some methods call QuickGameManager.getInstance()
     * directly instead of using this field.
     */
    public QuickGameManager quickGameManager = QuickGameManager.getInstance();

    /**
     * Written only in onInitFinished: true on success, false on failure before the retry. login
     * polls this flag.
     */
    public boolean sdkInitialized = false;


    /**
     * Overwritten on each successful login. The cancel and failure login branches pass its current
     * value to loginInfoToJson, so they carry the result of the last successful login, or false if
     * there was none.
     */
    public boolean isPreRegister = false;
    /**
     * Set only by sdkApplicationInit on this object. enterGame hands it to UUMethod, so it is null
     * there on an object that was built after onDestroy and never got sdkApplicationInit.
     */
    public Application application = null;

    /**
     * Role fields are kept as strings. createRole, enterGame and sdkRoleInfoUpdate overwrite them
     * with optString, which gives "" for a missing key. roleLevel must hold digits for the int
     * parse in enterGame and sdkRoleInfoUpdate to succeed.
     */
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "0";
    public String serverName = "";
    public String vipLevel = "0";
    public String roleUnion ="";
    public String roleBalance ="0";
    public String serverId ="";



    /**
     * Only enterGame writes this. It is used only when it is non-empty and not the text "null".
     */
    public String areaId ="";      // 游戏能获取到的区服id

    /**
     * Filled from the login result. createRole, enterGame, pay, sdkTranslate and sdkQuestionnaire
     * read it, so before a login they send "".
     */
    public String userId = "";
    public String userName ="unknow";
    /**
     * Holds the login type computed by the latest successful login, after the email-bind override.
     */
    public String loginType = "0";



    /**
     * Created on first use. onDestroy clears it, so the next call builds a fresh object with
     * default role fields, sdkInitialized false and no callback.
     */
    public static SDKImplement getInstance() {
        if (instance == null) {
            instance = new SDKImplement();
        }
        return instance;
    }

    // 启动Ai help客服聊天窗口
    public void aiHelpService(Context context, String jsonData) {
        // Reads serviceType as an int. A missing or non-numeric value throws JSONException, which
        // is printed, and no conversation opens.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int serviceType = jsonObject.getInt("serviceType");
            AIHelp.INSTANCE.showConversation(context, serviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  游戏内创建角色
     * @param activity activity
     * @param roleInfo 角色信息
     */
    public void createRole(Activity activity, String roleInfo){
        // Every role field is replaced, even with "" when its key is missing. The collection event
        // then pairs these values with the userId from the last login.
        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            this.roleName =jsonObject.optString("roleName");
            this.roleId =jsonObject.optString("roleId");
            this.roleLevel =jsonObject.optString("roleLevel");
            this.serverName =jsonObject.optString("serverName");
            this.vipLevel =jsonObject.optString("vipLevel");
            this.roleUnion =jsonObject.optString("roleUnion");
            this.roleBalance =jsonObject.optString("roleBalance");
            this.serverId =jsonObject.optString("serverId");
            DataCollect.SDKCreateRole(activity, userId, roleId,roleLevel,roleName,serverName,vipLevel,serverId,roleUnion,roleBalance);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     *  删除单个订单
     * @param context
     * @param gameOrderNo 游戏订单号
     */
    public void  deleteOrder(Context context,String gameOrderNo){
        // Removes one entry from QuickGameManager's local order store by its game order number.
        quickGameManager.removeOrderInfoWithGameOrderNo(gameOrderNo);
    }

    /**
     *  删除所有本地订单
     * @param context
     */
    public void  deleteOrders(Context context){
        // Clears every order in the local store.
        quickGameManager.removeAllOrderInfo();
    }

    /**
     * 打开facebook粉丝页点赞
     * @param activity
     */
    public void facebookFanPageLike (Activity activity) {
        FTSDKUtils.logD("facebookFanPageLike");
        new FaceBookFanPage().facebookFanPageLike(activity);
    }
    /**
     *  查询本地所有订单
     * @param context
     */
    public void  findHistoryOrders(Context context, GetLocalOrdersListener listener){
        // The query result comes back asynchronously. The listener receives a JSON array string
        // built from the map, once for each result.
        quickGameManager.findAllOrderInfo(new QueryLocalOrderListener<Map<String, LocalOrderInfo>>() {
            @Override
            public void onResult(Map<String, LocalOrderInfo> stringLocalOrderInfoMap) {
                // When the map is null, the array stays empty and the listener still gets "[]".
                JSONArray jsonArray = new JSONArray();

                if(stringLocalOrderInfoMap!=null){
                    Set<String> orderNOs = stringLocalOrderInfoMap.keySet();
                    for (String orderNo : orderNOs) {
                        LocalOrderInfo orderInfo = stringLocalOrderInfoMap.get(orderNo);
                        try {
                            // Each order's toString output is parsed as JSON. If parsing or any of
                            // the steps below throws, only that order is left out, and the loop
                            // goes on.
                            JSONObject jsonObject = new JSONObject(orderInfo.toString());

                            // Renames extraParam to customInfo. get throws when extraParam is
                            // missing, which drops that order from the array.
                            jsonObject.put("customInfo",jsonObject.get("extraParam"));

                            jsonObject.remove("extraParam");
                            jsonObject.remove("cpOrderNo");

                            // The store's productId is swapped for the game's product id through
                            // getGameProductId, so the game sees its own ids.
                            String productId = jsonObject.getString("productId");
                            String gameProductId = FTSDKUtils.getGameProductId(context, productId);
                            jsonObject.put("productId",gameProductId);
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Called once the loop ends, whether the array is empty or not.
                listener.onSuccess(jsonArray.toString());
            }
        });

    }

    /**
     *  获取ip 信息
     * @param context
     * @param userInfo 可为空
     */
    public void getIPInfo(Context context,String userInfo){
        // The cache key depends on userInfo. With no userInfo it is "ipinfo"; with
        // {"userId":"123"} it becomes "123ipinfo".
        try {
            // 获取保存的Ip 信息
            String ipInfo = "";
            String userId = "";

            if(TextUtils.isEmpty(userInfo)){
               ipInfo = FTSDKUtils.getIPInfo(context,"ipinfo");
            }else {
                JSONObject jsonObject = new JSONObject(userInfo);
                userId = jsonObject.optString("userId");
                ipInfo = FTSDKUtils.getIPInfo(context,userId+"ipinfo");
            }

            // 没有获取到 请求接口返回
            if(TextUtils.isEmpty(ipInfo)){
                BaseSDKHttpRequest.getIpInfoFromServer(context,userId,false);
            }else {
                // Goes through getInstance(), so after onDestroy the callback is the new
                // singleton's, which may differ from this object's.
                if(getInstance().mGlobalCallback!=null){
                    getInstance().mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_REGION,SDKConstant.RESULT_SUCCESS,ipInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters. The activity is stored first, then QuickGameManager.onCreate runs, then
     * the init call registers the callback that handles init, login, logout and pre-registration
     * results.
     */
    public void init(final Activity activity,String injectedParams) {
        FTSDKUtils.logD("SDK Begin Init");
        this.activity = activity;
        try {
            // When injectedParams is present, distinctId becomes an Adjust global callback
            // parameter. A missing distinctId is still added, as "".
            if (!TextUtils.isEmpty(injectedParams)){
                // 配置adjust,注入参数
                JSONObject jsonObject = new JSONObject(injectedParams);
                String distinctId = jsonObject.optString("distinctId");
                Adjust.addGlobalCallbackParameter("ta_distinct_id", distinctId);
            }

            // An exception in this block is printed and does not stop the init call below. Each
            // Adjust attribution change triggers firstOpenCollect again.
            QuickGameManager.getInstance().onCreate(activity, new IAdjustListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution adjustAttribution) {

                    FTSDKUtils.logD("adjust onAttributionChanged");
                    DataCollect.firstOpenCollect(activity.getApplication());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Read once and captured by the login callbacks, which turn it into an int with
        // Integer.valueOf. For example, "12" becomes 12.
        String channelId = FTSDKUtils.getMetaParam(activity, "ChannelId");

        try {
            // The product code is trimmed before each init call, including the retries. For
            // example, " abc " is sent as "abc".
            String sdkProductCode = FTSDKUtils.getMetaParam(activity, "SDKProductCode");
            FTSDKUtils.logD("sdkProductCode:" + sdkProductCode);

            // 数据收集 开始初始化sdk
            DataCollect.SDKCustomEvent(activity,"begin_init","");

            // Starts the install-referrer lookup before init, so it runs whether or not init
            // succeeds.
            InstallReferrerUtils.getReferrerDetails(activity);

            quickGameManager.init(activity, sdkProductCode.trim(), new QuickGameManager.SDKCallback() {
                @Override
                public void onGooglePlaySub(String productId, String sdkOrder, boolean isSubscribed, boolean isAcknowledged) {
                    FTSDKUtils.logD("商品id=" + productId + "&&首次订阅的sdkOrder=" + sdkOrder
                            + "&&是否订阅=" + isSubscribed + "&&是否确认" + isAcknowledged);
                }

                @Override
                public void onInitFinished(boolean result) {
                    // On success, the flag is set before the callback fires. A waiting login loop
                    // sees it on its next 3-second check.
                    if(result) {

                        // 数据收集 sdk 初始化成功
                        DataCollect.SDKCustomEvent(activity,"init_success","");

                        setSdkInitialized(SDKImplement.this, true);
                        mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_INIT,SDKConstant.RESULT_SUCCESS,"");
                    }else {
                        setSdkInitialized(SDKImplement.this,false);
                        // On a failed init QuickGameManager is asked again after 2 seconds with the
                        // same activity and callback. A persistent failure sends 1/0 once per attempt.
                        final QuickGameManager.SDKCallback retry = this;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                quickGameManager.init(activity, sdkProductCode.trim(), retry);
                            }
                        }, 2000);
                        // The failure message goes out right away. The retry has already been
                        // queued and runs 2 seconds later.
                        mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_INIT,SDKConstant.RESULT_FAILED,"");
                    }

                    FTSDKUtils.logD("SDK Init Result:"+result);
                }

                @Override
                public void onLoginFinished(QGUserData userdata, QGUserHolder userholder) {

                    // State code 1 is the success branch, 2 is reported as RESULT_CANCEL, and any
                    // other code is reported as RESULT_FAILED.
                    if(userholder.getStateCode() == 1){

                        userId = userdata.getUid(); // String 用户的uid
                        userName = userdata.getUserName();

                        String newToken = userdata.getToken();

                        String gameId = FTSDKUtils.getMetaParam(activity, "GameId");
                        String openType = userdata.getOpenType();

                        // isPreReg is wrapped separately, so a throw there leaves isPreRegister at
                        // its previous value and login still goes on.
                        try {
                            isPreRegister = userdata.isPreReg(); // 是否为预注册用户
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Maps the user to a login type. A guest gets "0". openType "8" gives "8",
                        // "6" gives "6", "13" gives "1", and anything else gives "101".
                        String userLoginType ="";
                        if(userdata.isGuest()){
                            userLoginType = String.valueOf(0);
                        }else if(userdata.getOpenType().equals("8")){
                            userLoginType = String.valueOf(8);
                        }else if(userdata.getOpenType().equals("6")){
                            userLoginType = String.valueOf(6);
                        }else if(userdata.getOpenType().equals("13")){
                            userLoginType = String.valueOf(1);
                        }else {
                            userLoginType = String.valueOf(101);
                        }

                        // 绑定过邮箱的时候 优先显示邮箱登录
                        if(quickGameManager.getUserBindInfo().isBindEmail()){
                            userLoginType = String.valueOf(1);
                        }
                        loginType = userLoginType;

                        // 组装登录返回内容
                        String loginInfo = FTSDKUtils.loginInfoToJson(activity,userId,newToken,Integer.valueOf(channelId),gameId,userLoginType,isPreRegister,"");
                        // When userId is empty or there is no callback, no login message,
                        // analytics login or login_success event is sent. The float view below is
                        // still shown.
                        if(mGlobalCallback != null && !TextUtils.isEmpty(userId)){
                            mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_LOGIN,SDKConstant.RESULT_SUCCESS,loginInfo);
                            GameAnalytics.getInstance().gameLogin(activity,userId);
                            // 数据收集 用户登录成功事件
                            DataCollect.SDKCustomEvent(activity,"login_success","");
                        }

                        // The float view uses the Activity stored by init, not the one passed to
                        // login.
                        try {
                            quickGameManager.showFloatView(getActivity(SDKImplement.this));
                            UUMethod.setUserBind(mGlobalCallback,getActivity(SDKImplement.this).getApplicationContext());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if (userholder.getStateCode() == 2) {

                        // The cancel branch sends empty uid, token and login type, together with
                        // the same channel and game ids.
                        String gameId = FTSDKUtils.getMetaParam(activity, "GameId");

                        String loginInfo = FTSDKUtils.loginInfoToJson(activity,"","",Integer.valueOf(channelId),gameId,"",isPreRegister,"");
                        mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_LOGIN,SDKConstant.RESULT_CANCEL,loginInfo);

                    }else {

                        String gameId = FTSDKUtils.getMetaParam(activity, "GameId");
                        String loginInfo = FTSDKUtils.loginInfoToJson(activity,"","",Integer.valueOf(channelId),gameId,"",isPreRegister,"");
                        mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_LOGIN,SDKConstant.RESULT_FAILED,loginInfo);
                    }
                }

                @Override
                public void onLogout() {
                    // Runs when QuickGameManager reports a logout, separately from the logout
                    // method below.
                    if(mGlobalCallback != null){
                        String logoutInfo = FTSDKUtils.logoutInfoToJson(1,"success");
                        mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_LOGOUT, SDKConstant.RESULT_SUCCESS,logoutInfo);
                    }

                    // 重置协议弹窗状态
                    FTSDKUtils.updatePopWindowState(activity,false);

                    // 清除userCenterRoleInfo
                    QuickGameManager.getInstance().setUserCenterRoleInfo("");
                }

                @Override
                public void onPreRegCheckSuccess() {

                    FTSDKUtils.logD("onPreRegCheckSuccess:"+userId);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     *  获取问卷调查显示状态
     * @param activity
     */
    public void isShowQuestionnaire(Activity activity, GetQuestionStateListener questionStateListener){
        // The uid, roleId and serverId come from the "mopub_user" preferences, not from this
        // object's fields. Missing entries are sent as "".
        SharedPreferences sharedPreferences = activity.getSharedPreferences("mopub_user", android.content.Context.MODE_PRIVATE);
        String uid = sharedPreferences.getString("uid","");
        String roleId = sharedPreferences.getString("roleId","");
        String serverId = sharedPreferences.getString("serverId","");

        BaseSDKHttpRequest.getQuestionnaireState(activity,uid,roleId,serverId,questionStateListener);

    }


    /**
     * Checks every 3 seconds until both the callback and the init flag are set, with no limit on
     * attempts. Then it may show the agreement dialog before it starts one of three login modes.
     */
    public void login(final Activity activity) {

        // Logged on every call, so each 3-second retry logs begin_login again.
        DataCollect.SDKCustomEvent(activity,"begin_login","");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 等待初始化完成后再去登录
                if (mGlobalCallback != null && isSdkInitialized(SDKImplement.this)) {
                    // String.valueOf turns a null meta value into "null", so the equals checks
                    // below fall through to the normal login.
                    String freeLoginValue = String.valueOf(FTSDKUtils.getMetaParam(activity, "OasisFreeLogin"));
                    String openItem = FTSDKUtils.getMetaParam(activity, "OpenItem");

                    // 协议弹窗未弹出过，并且OpenItem为1的时候弹出
                    if (!FTSDKUtils.getPopWindowState(activity) && FTSDKUtils.isShowPopWindow(activity) && openItem.equals("1")) {
                        boolean isAllowPopWindow = FTSDKUtils.isAllowPopWindow(activity);
                        // The second argument is the negation of isAllowPopWindow, read just
                        // before the dialog opens.
                        QuickGameManager.getInstance().showAgreement(activity,!isAllowPopWindow, new AgreementListener() {
                            @Override
                            public void onDismiss(boolean isAllow) {
                                // If the user accepts, the login runs and the popup state is saved
                                // as true, so the dialog is skipped on later logins.
                                if (isAllow) {
                                    if (freeLoginValue.equals("1")) {
                                        quickGameManager.freeLogin(activity);//免登录模式
                                    } else if (freeLoginValue.equals("2")) {
                                        quickGameManager.playGameLogin(activity);
                                    } else {
                                        quickGameManager.login(activity);
                                    }

                                    FTSDKUtils.updatePopWindowState(activity, true);
                                } else {
                                    // If the user declines, login goes on only when
                                    // isAllowPopWindow is true. The state stays false, so the
                                    // dialog shows again next time.
                                    if (FTSDKUtils.isAllowPopWindow(activity)) {
                                        if (freeLoginValue.equals("1")) {
                                            quickGameManager.freeLogin(activity);
                                        } else if (freeLoginValue.equals("2")) {
                                            quickGameManager.playGameLogin(activity);
                                        } else {
                                            quickGameManager.login(activity);
                                        }
                                    }
                                    FTSDKUtils.updatePopWindowState(activity, false);
                                }
                            }
                        });

                    } else {
                        // Mode "1" uses freeLogin, "2" uses playGameLogin, and any other value,
                        // including "null", uses the standard login.
                        if (freeLoginValue.equals("1")) {
                            quickGameManager.freeLogin(activity);//免登录模式
                        } else if (freeLoginValue.equals("2")) {
                            quickGameManager.playGameLogin(activity);
                        } else {
                            quickGameManager.login(activity);
                        }
                    }

                }else {
                    // 3秒后再去重试登录
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The delayed run calls login itself again, which hops to the UI thread and
                    // repeats the check.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FTSDKUtils.logD("login postDelayed:"+isSdkInitialized(SDKImplement.this));
                            login(activity);
                        }
                    }, 3000);
                }
            }
        });
    }


    /**
     * Nothing happens until a callback is set. When one is set, success is reported right after
     * QuickGameManager.logout is called, without waiting for a result.
     */
    public void logout(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGlobalCallback != null) {
                    quickGameManager.logout(activity);
                    mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_LOGOUT, SDKConstant.RESULT_SUCCESS,"");
                    // Boolean.valueOf is true only for "true", ignoring case. Any other text, or
                    // null, skips ending the order restore.
                    if (Boolean.valueOf(FTSDKUtils.getMetaParam(activity, "OpenAutoAddOrder"))) {
                        QuickGameManager.getInstance().endRestoreHistoryOrder();
                    }

                }
            }
        });
    }


    /**
     * Each lifecycle method logs and then forwards to QuickGameManager. Exceptions are printed so
     * they never reach the host Activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FTSDKUtils.logD("onActivityResult");
        try {
            QuickGameManager.getInstance().onActivityResult(requestCode,resultCode,data);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only logs. onNewIntent and onRestart below do the same.
     */
    public void onCreate(Activity activity) {
        FTSDKUtils.logD("onCreate");
    }

    /**
     * QuickGameManager's onDestroy runs before the float view is closed. Clearing the singleton
     * comes last.
     */
    public void onDestroy(Activity activity) {
        FTSDKUtils.logD("onDestory");
        QuickGameManager.getInstance().onDestroy(activity);
        QuickGameManager.getInstance().closeFloatView(activity);

        // After this, getInstance() returns a new object. The game must call setGlobalCallback and
        // init again before login can get past its retry loop.
        instance = null;
    }

    public void onNewIntent(Intent intent) {
        FTSDKUtils.logD("onNewIntent");
    }

    public void onPause(Activity activity) {
        FTSDKUtils.logD("onPause");
        try {
            QuickGameManager.getInstance().onPause(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onRestart(Activity activity) {
        FTSDKUtils.logD("onRestart");

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FTSDKUtils.logD("onRequestPermissionsResult");
        try {
            QuickGameManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onResume(Activity activity) {
        FTSDKUtils.logD("onResume");
        try {
            QuickGameManager.getInstance().onResume(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onStart(Activity activity) {
        FTSDKUtils.logD("onStart");
        try {
            QuickGameManager.getInstance().onStart(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onStop(Activity activity) {
        FTSDKUtils.logD("onStop");
        try {
            QuickGameManager.getInstance().onStop(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开 discord 页面
     */
    public void openDiscordPage(Context context){
        FTSDKUtils.logD("openDiscordPage");
        // The URL comes from the DiscordFanUrl meta entry and opens with ACTION_VIEW on the
        // context passed in.
        Uri uri = Uri.parse(FTSDKUtils.getMetaParam(context,"DiscordFanUrl"));
        Intent intent  = new Intent(Intent.ACTION_VIEW,uri);
        context.startActivity(intent);
    }

    /**
     * 打开facebook粉丝页
     * @param activity
     */
    public void openFacebookFanPage(Activity activity) {

        FTSDKUtils.logD("openFacebookFanPage");
        new FaceBookFanPage().openFacebookFanPage(activity);
    }

    @Deprecated
    public void sdkCommunity(Activity activity) {
    }

    @Deprecated
    public void sdkService(Activity activity) {
    }

    /**
     * 游戏内发起支付
     * @param activity Activity
     * @param orderInfo 订单信息
     */
    public void pay(Activity activity, final String orderInfo) {


        // Every key is read with getString, so a missing key stops the payment. Unlike the other
        // methods, the JSONException is rethrown to the caller wrapped in a RuntimeException.
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);

            String sdkOrderId = jsonObject.getString("productId");
            String realPrice = jsonObject.getString("amount");
            final String gameCustomInfo = jsonObject.getString("gameCustomInfo");
            String diamondAmount = jsonObject.getString("diamondAmount");
            String sdkProductDes = jsonObject.getString("sdkProductDes");
            String sdkProductName = jsonObject.getString("sdkProductName");
            // This local serverId comes from the order and is the one sent to the payment. The
            // serverId field is not changed.
            String serverId = jsonObject.getString("serverId");
            final String productId = sdkOrderId;
            final String amount = realPrice;
            final String gameId = FTSDKUtils.getMetaParam(activity, "GameId");

            // 游戏发起支付
            GameAnalytics.getInstance().appPrePay(activity,sdkOrderId, realPrice, gameCustomInfo);

            // 数据收集 游戏发起支付事件
            DataCollect.SDKCustomEvent(activity,"sdkprepay","");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The role and user fields are read when this runs on the UI thread, so they
                    // reflect any role update made before then.
                    OtherOperation.pay(activity, roleId, roleName, roleLevel, serverName, vipLevel, userId, gameId, serverId, productId, gameCustomInfo, amount, diamondAmount, sdkProductDes, sdkProductName);
                }
            });


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Delegates the whole query to ProductInfoMethod.
     */
    public void queryProductInfo(Context context){
        ProductInfoMethod.queryProductInfo(context);

    }

    /**
     *  上报自定义事件
     * @param context
     * @param eventJson
     */
    public void sdkCustomEvent(Context context,String eventJson){

        // eventId and eventData are both required. If either is missing, the exception is printed
        // and no event is sent.
        try {
            JSONObject jsonObject = new JSONObject(eventJson);
            String eventId = jsonObject.getString("eventId");
            String data = jsonObject.getString("eventData");

            FTSDKUtils.logD("SDKCustomEvent eventId:"+eventId);
            FTSDKUtils.logD("SDKCustomEvent data:"+data);

            DataCollect.SDKCustomEvent(context, eventId, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sdkDiamondOperation(final Activity activity, final String operationJson, final String operationCode,
                                    final String userId, final String data){
    }


    /**
     * 更新角色信息
     * @param activity
     * @param roleInfo
     */
    public void sdkRoleInfoUpdate(final Activity activity, String roleInfo){

        // 获取基本信息

        FTSDKUtils.logD("SDKRoleInfoUpdate roleInfo:"+roleInfo);
        // An empty roleInfo does nothing. The userId from the JSON is a local value that is sent
        // on but never stored in the field.
        if(!TextUtils.isEmpty(roleInfo)){
            try {
                JSONObject jsonObject = new JSONObject(roleInfo);
                String userId =jsonObject.optString("userId");
                this.roleId =jsonObject.optString("roleId");
                this.roleName =jsonObject.optString("roleName");
                this.roleLevel =jsonObject.optString("roleLevel");
                this.serverName =jsonObject.optString("serverName");
                this.serverId =jsonObject.optString("serverId");
                this.vipLevel =jsonObject.optString("vipLevel");
                this.roleUnion =jsonObject.optString("roleUnion");
                this.roleBalance =jsonObject.optString("roleBalance");

                // sdk 数据收集
                DataCollect.SDKRoleInfoUpdate(activity,userId,this.roleId,roleLevel,roleName,serverName,vipLevel,serverId,roleUnion,roleBalance);

                RoleInfo r = new RoleInfo();
                r.setRoleId(this.roleId);
                // The level is parsed after the collection call. So a level like "" or "5a" still
                // reaches DataCollect, but the NumberFormatException skips the help-chat user
                // update.
                r.setRoleLevel(Integer.valueOf(this.roleLevel));
                r.setRoleName(this.roleName);
                r.setServerId(this.serverId);
                r.setUserId(userId);
                AIHelp.INSTANCE.updateUserInfo(activity.getApplicationContext(),r);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * 号召用户评论
     * @param activity
     */
    public void sdkAppReview(final  Activity activity, String data){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ReviewManager runs on the UI thread and gets the global callback, so the
                // review result can be reported through it.
                new ReviewManager().appReview(activity,mGlobalCallback);
            }
        });
    }

    /**
     * 打开google play 商店手动更新
     */
    public void sdkAppUpdate(final Activity activity){

        FTSDKUtils.logD("SDKAppUpdate");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String packageName =  activity.getPackageName();
                try {
                    if(TextUtils.isEmpty(packageName)){
                        return;
                    }

                    Uri uri = Uri.parse("market://details?id="+packageName);
                    FTSDKUtils.logD("SDKAppUpdate packageName:"+packageName);
                    Intent i = new Intent(Intent.ACTION_VIEW,uri);
                    // Limits the intent to the com.android.vending package. When no app can handle
                    // it, startActivity throws, and the catch below prints it.
                    i.setPackage("com.android.vending");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Meant to run once with the Application, before init. The steps run in order inside one try,
     * so an exception skips all the steps after it.
     */
    public void sdkApplicationInit(Application application) {
        this.application = application;
        try {
            FTSDKUtils.logD("SDKApplicationInit ");
            DataCollect.firstOpenCollect(application);
            FTSDKUtils.getAdvertisingId(application);
            if (TextUtils.isEmpty(application.getSharedPreferences("oasis_sdk_collect", 0).getString("AdvertisingId", ""))) {
                MD5.getMD5(FTSDKUtils.getDeviceID(application));
            }
            NetCheck.INSTANCE.netWorkInit(application.getApplicationContext());
            GameAnalytics.getInstance().gameInit(application);
            QuickGameManager.getInstance().getFirebaseManager(application).setAnalyticsEnable(true);
            // The IP lookup starts here only when IPLocation is "1". Its flag is true here, while
            // getIPInfo passes false.
            if (FTSDKUtils.getMetaParam(application.getApplicationContext(), "IPLocation").equals("1")) {
                BaseSDKHttpRequest.getIpInfoFromServer(application, "", true);
            }
            AIHelp.INSTANCE.aiHelpInit(application);
            // The popup info is fetched only when OpenItem is "1", the same setting that login
            // checks before it shows the agreement.
            if (FTSDKUtils.getMetaParam(application.getApplicationContext(), "OpenItem").equals("1")) {
                BaseSDKHttpRequest.getPopWindowInfo(application.getApplicationContext());
            }
            QuickGameManager.getInstance().setLoginEventReport(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reports exit success with {"resultCode":1,"message":"success"}. The inner null check
     * repeats the outer one.
     */
    public void sdkExit(Activity activity) {
        FTSDKUtils.logD("sdkExit");
       if(mGlobalCallback!=null){
           try {
               JSONObject jsonObject = new JSONObject();
               jsonObject.put("resultCode",1);
               jsonObject.put("message","success");
               if(mGlobalCallback != null){
                   mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_EXIT,SDKConstant.RESULT_SUCCESS,jsonObject.toString());
               }

           }catch (Exception e){
               e.printStackTrace();
           }
       }
    }

    /**
     * 网络检测
     * @param activity
     * @param data
     */
    public void sdkNetCheck(Activity activity, String data) {
        // Reads its user, role, level and domain values from the "mopub_user" preferences. The
        // data argument is not read.
        try {
            String gameId = FTSDKUtils.getMetaParam(activity, "GameId");
            SharedPreferences sharedPreferences = activity.getSharedPreferences("mopub_user", android.content.Context.MODE_PRIVATE);
            String uid = sharedPreferences.getString("uid", "");
            String roleId = sharedPreferences.getString("roleId", "");
            String serverId = sharedPreferences.getString("serverId", "");
            String roleLevel = sharedPreferences.getString("roleLevel", "");
            String domainUrl = sharedPreferences.getString("domainUrl", "");
            NetCheck.INSTANCE.netCheck(activity, domainUrl, gameId, uid, serverId, roleId, roleLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入游戏后调用，更新角色信息
     * @param activity
     * @param roleInfo 角色数据 nput parameters:
     * serverId (服ID)
     * serverName (区服名字)
     * roleId (角色id)
     * roleName (角色名字)
     * roleLevel (角色等级)
     * vipLevel (vip等级)
     * roleUnion (角色帮会)
     * roleBalance (角色钻石)
     * output parameters:
     * null
     */
    public void enterGame(Activity activity,String roleInfo) {
        try {
            // Registers the UUMethod listener with the stored Application before any parsing, so
            // it runs even when roleInfo fails to parse.
            UUMethod.setCallbackListener(application);
            JSONObject jsonObject = new JSONObject(roleInfo);
            // optString gives "" for a missing key and the text "null" for a JSON null. Both are
            // excluded before updateUserIp.
            areaId = jsonObject.optString("areaId");
            this.roleName =jsonObject.optString("roleName");
            this.roleId =jsonObject.optString("roleId");
            this.roleLevel =jsonObject.optString("roleLevel");
            this.serverName =jsonObject.optString("serverName");
            this.vipLevel =jsonObject.optString("vipLevel");
            this.roleUnion =jsonObject.optString("roleUnion");
            this.roleBalance =jsonObject.optString("roleBalance");
            this.serverId =jsonObject.optString("serverId");

            DataCollect.enterGame(activity,userId,roleId,roleLevel,roleName,serverName,vipLevel,serverId,roleUnion,roleBalance);

            RoleInfo r = new RoleInfo();
            r.setRoleId(this.roleId);
            // If the level does not parse, the steps after it are skipped: the help-chat update,
            // updateUserIp, saveUserBindInfo and the Adjust account parameter.
            r.setRoleLevel(Integer.valueOf(this.roleLevel));
            r.setRoleName(this.roleName);
            r.setServerId(this.serverId);
            r.setUserId(userId);
            AIHelp.INSTANCE.updateUserInfo(activity.getApplicationContext(), r);
            if (!TextUtils.isEmpty(areaId) && !areaId.equalsIgnoreCase("null")) {
                DataCollect.updateUserIp(activity, userId, areaId);
            }
            saveUserBindInfo(activity.getApplicationContext());
            //进入游戏需要设置用户标识
            com.adjust.sdk.Adjust.addGlobalCallbackParameter("ta_account_id", this.roleId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 用户主动分享Facebook
     * @param activity
     * @param roleinfo
     */
    public void sdkShare(Activity activity, final String roleinfo) {
        FTSDKUtils.logD("facebookShare");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the serverId and roleId stored by the last createRole, enterGame or
                // sdkRoleInfoUpdate call, not values from roleinfo.
                quickGameManager.callFacebookShare(activity,serverId,roleId);
            }
        });

    }

    /**
     *  翻译接口
     * @param activity
     * @param dataJson
     */
    public void sdkTranslate(Activity activity,String dataJson){
        // serverId and roleId come from dataJson, while userId comes from the field set at login.
        // GoogleTranslate gets the callback to report its result.
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            String serverId = jsonObject.getString("serverId");
            String roleId = jsonObject.getString("roleId");
            String content = jsonObject.getString("textContent");

            GoogleTranslate.getTranslate(activity,serverId,userId,roleId,content, mGlobalCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏内打开用户中心 接口
     * @param activity
     */
    public void userCenter(final Activity activity){
        FTSDKUtils.logD("uerCenter");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the user center on the UI thread. sdkBindAccount below does the same, but
                // inside a try.
                quickGameManager.enterUserCenter(activity);
            }
        });
    }

    /**
     *  sdk 绑定用户中心
     * @param activity
     */
    public void sdkBindAccount(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    quickGameManager.enterUserCenter(activity);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     *  sdk 绑定邮箱
     * @param activity
     */
    public void sdkBindEmail(final Activity activity){
        // Runs on the UI thread. An email that is already bound is reported without opening any
        // binding UI.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // 已经绑定过邮箱的时候不再跳出绑定邮箱界面
                    if(quickGameManager.getUserBindInfo().isBindEmail()){
                        try {
                            JSONObject object = new JSONObject();
                            object.put("uid",quickGameManager.getUserBindInfo().getUid());
                            object.put("email",quickGameManager.getUserBindInfo().getEmailAccountName());
                            object.put("bindType",1);
                            if(mGlobalCallback != null){
                                mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_BINDEMAIL,SDKConstant.RESULT_BOUND,object.toString());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return;
                    }

                    // The callback reports RESULT_SUCCESS or RESULT_FAILED depending on whether
                    // the changed bind info shows a bound email. Both payloads read uid and email
                    // from getUserBindInfo.
                    quickGameManager.setUserBindCallback(new QuickGameManager.QGUserBindCallback(){
                        @Override
                        public void onBindInfoChanged(String openType, boolean isSuccess,QGUserBindInfo qgUserBindInfo) {
                            super.onBindInfoChanged(openType, isSuccess, qgUserBindInfo);

                            if(qgUserBindInfo.isBindEmail()){
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("uid",quickGameManager.getUserBindInfo().getUid());
                                    object.put("email",quickGameManager.getUserBindInfo().getEmailAccountName());
                                    object.put("bindType",1);
                                    if(mGlobalCallback != null){
                                        mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_BINDEMAIL,SDKConstant.RESULT_SUCCESS,object.toString());
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("uid",quickGameManager.getUserBindInfo().getUid());
                                    object.put("email",quickGameManager.getUserBindInfo().getEmailAccountName());
                                    object.put("bindType",1);
                                    if(mGlobalCallback != null){
                                        mGlobalCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_BINDEMAIL,SDKConstant.RESULT_FAILED,object.toString());
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onexitUserCenter() {
                            super.onexitUserCenter();
                        }
                    });

                    // Starts binding with "13", the same openType value that login maps to login
                    // type 1.
                    quickGameManager.bindUser("13");

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     *  游戏内打开问卷调查 接口
     * @param extraParam 扩展参数
     */
    public void sdkQuestionnaire(final Activity activity, final String extraParam){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The questionnaire screen gets the GameId meta value as appId, the stored
                    // role, server and user ids, the country code and the game's extraParam.
                    Intent intent = new Intent(activity, QuestionnaireActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("appId",FTSDKUtils.getMetaParam(activity, "GameId"));
                    bundle.putString("roleId", roleId);
                    bundle.putString("serverId",serverId);
                    bundle.putString("userId", userId);
                    bundle.putString("country", FTSDKUtils.getCountryZipCode(activity));
                    bundle.putString("extraParam", extraParam);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  注入GlobalCallback
     * @param callback
     */
    public void setGlobalCallback(IOasisCallback callback) {
        // onInitFinished calls this callback without a null check, so it should be set before
        // init.
        this.mGlobalCallback = callback;
    }

    public void setAppsFlyerConversionListener(UserClassificationListener listener) {
    }

    /**
     *  保存用户绑定信息
     * @param context
     */
    public final void saveUserBindInfo(Context context){
        // Stores the user's bound account types under "sdk_bind_user_info". For example, Google
        // and email bound gives {"google":8,"email":1}, and nothing bound gives "{}".
        try {
            QGUserBindInfo userBindInfo = quickGameManager.getUserBindInfo();
            JSONObject json = new JSONObject();
            if(userBindInfo.isBindGoogle()){
                json.put("google",8);
            }
            if(userBindInfo.isBindFacebook()){
                json.put("fb",6);
            }
            if(userBindInfo.isBindEmail()){
                json.put("email",1);
            }
            FTSDKUtils.saveBindInfo(context,"sdk_bind_user_info",json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
