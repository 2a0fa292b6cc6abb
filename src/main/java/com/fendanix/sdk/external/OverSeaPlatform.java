/*
 * A facade that game code calls for login, payment, role reporting, sharing, translation, support,
 * stored orders and Activity lifecycle events. Nearly every method forwards its arguments to the
 * SDKImplement singleton, several after logging the params string, so the logic itself lives in
 * the implementation layer. Overrides that call super reach the empty bodies of SDKInterface, so
 * those calls add nothing. A host would call SetGlobalCallback and InitInApplication first, then
 * Init, so that later results have a callback to arrive on.
 */
package com.fendanix.sdk.external;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fendanix.sdk.implement.SDKImplement;
import com.fendanix.sdk.listener.GetLocalOrdersListener;
import com.fendanix.sdk.listener.GetQuestionStateListener;
import com.fendanix.sdk.listener.IOasisCallback;
import com.fendanix.sdk.listener.UserClassificationListener;
import com.fendanix.sdk.utils.FTSDKUtils;

public class OverSeaPlatform extends SDKInterface{

	/**
	 * Holds the shared facade; getInstance fills it on first use, and because the field is public
	 * and writable, code that assigns it changes what getInstance returns.
	 */
	public static OverSeaPlatform instance = null;

	/**
	 * Builds the facade on the first call and returns that same object for as long as instance
	 * stays non-null.
	 */
	public static OverSeaPlatform getInstance() {
		if (instance == null) {
			instance = new OverSeaPlatform();
		}
		return instance;
	}

	//设置回调函数
	public void SetGlobalCallback(IOasisCallback callback){
		SDKImplement.getInstance().setGlobalCallback(callback);
	}
	
	//APP初始化
	public void InitInApplication(Application application) {
		SDKImplement.getInstance().sdkApplicationInit(application);
	}
	
	@Override
	public void onCreate(Activity activity) {
		SDKImplement.getInstance().onCreate(activity);
	}
	
	@Override
	public void Init(Activity activity, String params) {
		super.Init(activity, params);
		// Registers a null conversion listener before the implementation is initialised, so a
		// listener is in place whenever init runs; a game wanting conversion data calls
		// UserClassification with its own listener.
		UserClassification(null);
		SDKImplement.getInstance().init(activity,params);
	}

	/**
	 * appsFlyer注册监听
	 */
	public void UserClassification(UserClassificationListener userClassificationListener){
		// Passes the listener straight to the AppsFlyer conversion hook of the implementation;
		// null is passed as is.
		SDKImplement.getInstance().setAppsFlyerConversionListener(userClassificationListener);
	}

	@Override
	public void Login(Activity activity, String params) {
		super.Login(activity, params);
		FTSDKUtils.logD("SDKLogin parameter:" + params);
		// Only the Activity reaches the implementation; params is used for the log line alone.
		SDKImplement.getInstance().login(activity);
	}

	@Override
	public void Logout(Activity activity, String params) {
		super.Logout(activity, params);
		FTSDKUtils.logD("SDKLogout parameter:" + params);
		SDKImplement.getInstance().logout(activity);
	}

	@Override
	public void CreateRole(Activity activity, String params) {
		super.CreateRole(activity, params);
		FTSDKUtils.logD("SDKCreateRoleInfo:" + params);
		SDKImplement.getInstance().createRole(activity,params);
	}

	/**
	 * 绑定账号
	*/
	public void BindAccount(Activity activity) {
		FTSDKUtils.logD("SDKBindAccount");
		SDKImplement.getInstance().sdkBindAccount(activity);
	}

	public void BindEmail(Activity activity,String params) {
		FTSDKUtils.logD("SDKBindEmail");
		SDKImplement.getInstance().sdkBindEmail(activity);
	}


	@Override
	public void EnterGame(Activity activity,String params) {
		super.EnterGame(activity,params);
		// The role data is forwarded before it is logged, unlike Login and Logout, which log
		// first.
		SDKImplement.getInstance().enterGame(activity,params);
		FTSDKUtils.logD("SDKEnterGameInfo:" + params);
	}

	@Override
	public void RoleInfo(Activity activity, String params) {
		super.RoleInfo(activity,params);
		// Sends the raw params string on as a role update; parsing happens in the implementation.
		SDKImplement.getInstance().sdkRoleInfoUpdate(activity,params);
	}
	
	@Override
	public void Pay(Activity activity,String params) {
		super.Pay(activity,params);
		SDKImplement.getInstance().pay(activity,params);
	}
	
	@Override
	public void Exit(Activity activity, String params) {
		super.Exit(activity, params);
		FTSDKUtils.logD("SDKExit parameter:" + params);
		SDKImplement.getInstance().sdkExit(activity);
	}

	@Override
	public void CustomEvent(Context context, String params) {
		// Takes a Context rather than an Activity, so it can also be called from outside an
		// Activity.
		SDKImplement.getInstance().sdkCustomEvent(context,params);
	}

	public void NetCheck(Activity activity,String params) {
		SDKImplement.getInstance().sdkNetCheck(activity,params);
	}

	public void AppUpdate(Activity activity) {
		SDKImplement.getInstance().sdkAppUpdate(activity);
	}
	
	
	//分享
	public void Share(Activity activity, String params) {
		SDKImplement.getInstance().sdkShare(activity,params);
	}
	
	//翻译
	public void Translate(Activity activity, String params) {
		SDKImplement.getInstance().sdkTranslate(activity,params);
	}

	public void Like(Activity activity) {
		SDKImplement.getInstance().facebookFanPageLike(activity);
	}
	
	
	
	@Override
	public void UserCenter(Activity activity,String params) {
		super.UserCenter(activity,params);
		SDKImplement.getInstance().userCenter(activity);
	}

	@Override
	public void Service(Activity activity, String params) {
		super.Service(activity,params);
		SDKImplement.getInstance().aiHelpService(activity,params);
		
	}

	public void FBFansPage(Activity activity) {
		SDKImplement.getInstance().openFacebookFanPage(activity);
	}

	public void DiscordPage(Activity activity) {
		SDKImplement.getInstance().openDiscordPage(activity);

	}
	
	public void GetProductInfo(Context context,String userInfo) {
		SDKImplement.getInstance().queryProductInfo(context);
	}

	public  void GetIPInfo(Context context,String params){
		SDKImplement.getInstance().getIPInfo(context, params);
	}

	/**
	 * Forwards params to the implementation's app review flow.
	 */
	public void StoreScore(Activity activity,String params){ SDKImplement.getInstance().sdkAppReview(activity, params);}

	/**
	 * 获取SDK订单
	 */
	public void getAllOrders(Context context, GetLocalOrdersListener getLocalOrdersListener){
		// Results come back asynchronously through the listener, not as a return value.
		SDKImplement.getInstance().findHistoryOrders(context, getLocalOrdersListener);
	}

	public void deleteOrder(Context context,String orderId){
		// Removes the single stored order matching orderId, while deleteOrders clears all of them.
		SDKImplement.getInstance().deleteOrder(context, orderId);
	}

	public void deleteOrders(Context context){
		SDKImplement.getInstance().deleteOrders(context);
	}
	
	
						//Activity生命周期方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so that flows started by the implementation, such as login or
		// payment screens, receive it.
		SDKImplement.getInstance().onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	public void onRestart(Activity activity) {
		SDKImplement.getInstance().onRestart(activity);
	}

	@Override
	public void onStart(Activity activity) {
		SDKImplement.getInstance().onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		SDKImplement.getInstance().onResume(activity);
	}

	@Override
	public void onStop(Activity activity) {
		SDKImplement.getInstance().onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		SDKImplement.getInstance().onDestroy(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		SDKImplement.getInstance().onPause(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		SDKImplement.getInstance().onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKImplement.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 显示问卷
	 */
	public void showQuestionnaire(Activity activity,String params) {
		SDKImplement.getInstance().sdkQuestionnaire(activity,params);
	};

	/**
	 * 是否有可显示的问卷
	 **/
	public  void isShowQuestionnaire(Activity activity,GetQuestionStateListener listener){
		SDKImplement.getInstance().isShowQuestionnaire(activity,listener);

	}

	@Override
	public void DiamondOperation(String params) {
		// Reaches only the empty base method; the five-argument overload below is the one that
		// calls the implementation.
		super.DiamondOperation(params);
	}

	@Override
	public void PropsOperation(String params) {
		super.PropsOperation(params);
	}

	public void DiamondOperation(Activity activity,String currency, String reason,String orderId,String params) {
		SDKImplement.getInstance().sdkDiamondOperation(activity,currency, reason,orderId,params);
	}
}
