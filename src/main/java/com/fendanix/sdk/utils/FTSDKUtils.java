/*
 * Static helpers for the SDK. They build JSON result strings for the init, login, pay and logout
 * callbacks, sign request parameters, and read device, locale, package and resource facts. They
 * also keep small values in several SharedPreferences files. Some files are shared:
 * "uu_sdk_products" holds both order-to-product mappings and per-user order histories, and
 * "oasis_sdk_collect" holds the advertising id, retention dates and payment counters. stayCollect
 * and collectPayCount compare those stored values with today or with the current payment, and send
 * DataCollect events guarded by flags they write back. Many helpers catch failures and return "",
 * 0, false or null, while getDeviceID rethrows them.
 */
package com.fendanix.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fendanix.sdk.request.DataCollect;
import com.lannorio.android.sdk.QuickGameManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTSDKUtils {

	/**
	 * printLog gates only logD. Methods that call Log.d directly, such as deleteProducts and
	 * stayCollect, log regardless of this flag.
	 */
	public static boolean printLog = true;

	/**
	 * Prefixing "" makes a null argument log as the text "null" instead of passing null to Log.d.
	 */
	public static void logD(String log){
		if(printLog){
			Log.d("ft_platform","" + log);
		}
	}

	/**
	 * Produces text such as {"resultCode":0,"message":"ok"}. With org.json, putting a null message
	 * drops that key, and any failure returns "" rather than null.
	 */
	public static String initInfoToJson(int resultCode, String message){
		String initInfo = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("resultCode",resultCode);
			jsonObject.put("message",message);

			initInfo = jsonObject.toString();
		}catch (Exception e){
			e.printStackTrace();
		}
		return initInfo;
	}

	/**
	 * Same pattern as initInfoToJson, with productId and customInfo added. Null values are left
	 * out, and any failure returns "".
	 */
	public static String payInfoToJson(int resultCode, String message, String productId, String customInfo){
		String payInfo = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("resultCode",resultCode);
			jsonObject.put("message",message);
			jsonObject.put("productId",productId);
			jsonObject.put("customInfo",customInfo);

			payInfo = jsonObject.toString();
		}catch (Exception e){
			e.printStackTrace();
		}

		return payInfo;
	}

	/**
	 * Adds app and device facts to the caller's login fields: appVersion from getVersion,
	 * countryCode and language from the default locale, and deviceId from QuickGameManager. An
	 * exception in any of these lookups discards the whole object and returns "".
	 */
	public static String loginInfoToJson(Activity activity,String uid, String token, int channelId, String gameId,
										 String loginType, boolean isPreRegister, String ext){
		String loginInfo = "";
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid",uid);
			jsonObject.put("token",token);
			jsonObject.put("channelId",channelId);
			jsonObject.put("gameId",gameId);
			jsonObject.put("loginType",loginType);
			jsonObject.put("ext",ext);
			jsonObject.put("appVersion",getVersion(activity));
			jsonObject.put("countryCode",getCountryZipCode(activity));
			jsonObject.put("deviceId", QuickGameManager.getInstance().getDeviceId(activity));
			jsonObject.put("language",getLanguage(activity));
			jsonObject.put("isPreRegister",isPreRegister);

			loginInfo = jsonObject.toString();
		}catch (Exception e){
			e.printStackTrace();
		}

		return loginInfo;
	}

	/**
	 * Same shape and failure behaviour as initInfoToJson.
	 */
	public static String logoutInfoToJson(int resultCode, String message){

		String logoutInfo = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("resultCode",resultCode);
			jsonObject.put("message",message);

			logoutInfo = jsonObject.toString();

		}catch (Exception e){
			e.printStackTrace();
		}
		return logoutInfo;
	}

	/**
	 * Sorts the keys ascending, joins each pair as key=value&, appends appKey and hashes the
	 * result with MD5.getMD5. Example: {"b":"2","a":"1"} with key K hashes "a=1&b=2&K". A null
	 * value is appended as the text null, an empty map hashes appKey alone, and any failure
	 * returns "".
	 */
	public static String getSign(Map<String,String> param, String appKey){
		String sign = "";
		try {
			List<String> keys = new ArrayList<String>(param.keySet());
			Collections.sort(keys);
			StringBuilder buildSource = new StringBuilder();
			for(String key: keys){
				buildSource.append(key).append("=").append(param.get(key)).append("&");
			}
			// the app key is appended after logging so it never reaches the log
			logD("sourceParams:" + buildSource.toString());
			buildSource.append(appKey);
			sign = MD5.getMD5(buildSource.toString());

			logD("sourceParams sign:" + sign);
		}catch (Exception e){
			e.printStackTrace();
		}

		return sign;
	}

	/**
	 * Delegates to getLocalIpAddress, so it has the same "" fallback.
	 */
	public static String getPhoneIp(){
    	return getLocalIpAddress();
	}

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("here", ex.toString());
		}
		return "";
	}


	/**
	 * Maps the default locale's toString form. Exactly "zh_TW" gives "zh-TW", and any other value
	 * starting with "zh", such as "zh_CN" or "zh_HK", gives "zh-CN". Anything else gives the bare
	 * language code, such as "en".
	 */
	public static String getLanguage(Context context){

		String local = Locale.getDefault().toString();

		if(local.equals("zh_TW")){
			return "zh-TW";
		} else if(local.startsWith("zh") && !local.equals("zh_TW")){
			return "zh-CN";
		}else{
			return Locale.getDefault().getLanguage();
		}
	}

	/**
	 * Returns a hyphenated BCP 47 tag such as "en-US" or "zh-Hant-TW", not the reduced codes that
	 * getLanguage returns.
	 */
	public static String getLanguageAihelp(Context context){
		return Locale.getDefault().toLanguageTag();
	}

	/**
	 * For an unknown name getIdentifier returns 0, and getDimensionPixelSize(0) then throws
	 * NotFoundException. That exception is caught, so a missing dimen yields 0 pixels.
	 */
	public static int getDimenValue(Context context, String name){

		try {
			Resources resources = context.getResources();
			int dimenId = resources.getIdentifier(name,"dimen",context.getPackageName());
			return resources.getDimensionPixelSize(dimenId);
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}

    	return 0;
	}


	/**
	 * Returns pixel counts from the current display metrics as text, such as "1080" for width. Any
	 * type other than width or height, including resolution, gives the combined form such as
	 * "1080X2340". A null type throws NullPointerException.
	 */
	public static String getResolutionSize(Context context, String type){

		DisplayMetrics nDisplayMetrics = context.getResources().getDisplayMetrics();
		int nDisplayScreenWidth = nDisplayMetrics.widthPixels;
		int nDisplayScreenHeight = nDisplayMetrics.heightPixels;
		if(type.equals("width")){
			return nDisplayScreenWidth +"";
		}else if(type.equals("height")){
			return nDisplayScreenHeight + "";
		}else if(type.equals("resolution")){
			return nDisplayScreenWidth + "X" + nDisplayScreenHeight;
		}else {
			return nDisplayScreenWidth + "X" + nDisplayScreenHeight;
		}

	}

	/**
	 * Returns the default locale's region code, such as "US". It is "" when the locale has no
	 * country.
	 */
	public static String getCountryZipCode(Context context) {
		String countryId = "";
		try{
			countryId = Locale.getDefault().getCountry();
		} catch(Exception e){
			e.printStackTrace();
		}

		return countryId;
	}


	/**
	 * Reads from the "gameuu_url" preferences file. A missing or empty entry gives "".
	 */
	public static String getUrl(Context context, String key){
		SharedPreferences settings = context.getSharedPreferences("gameuu_url", Context.MODE_PRIVATE);
		String url = settings.getString(key, "");
		if (TextUtils.isEmpty(url))
			return "";
		else
			return url;
	}



	/**
	 * Reads application meta-data declared in the manifest. Bundle.getString returns null for a
	 * value that is not a string, such as a purely numeric android:value stored as a number. Such
	 * keys give "" just like missing ones.
	 */
	public static String getMetaParam(Context context, String key){

		String value = "";
		try {
			ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().
					getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);

			Bundle metaData = applicationInfo.metaData;

			if(metaData != null && metaData.getString(key) != null){
				value = metaData.getString(key);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Runs the lookup on a new background thread and stores the result under "AdvertisingId" in
	 * "oasis_sdk_collect". googleAdid reads the same entry, so it returns "" until this thread has
	 * committed.
	 */
	public static void getAdvertisingId(final Application application){

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SharedPreferences settings = application.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
					String googleId =  Utils.getDeviceUniqueId(application);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("AdvertisingId", googleId);
					editor.commit();
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Never blocks on the background lookup. It returns whatever was last committed, or "".
	 */
	public static String googleAdid(Context context) {
		String advertisingId = "";
		try {
			SharedPreferences settings = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
			advertisingId = settings.getString("AdvertisingId", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertisingId;
	}

	/**
	 * The file is created or truncated before the id is chosen. A null ANDROID_ID, or the one
	 * fixed value tested below, is replaced with a random UUID. The text is written with the
	 * platform default charset.
	 */
	public static void writeDeviceIdFile(Context ctx, File deviceIdFile) throws IOException {
		FileOutputStream out = new FileOutputStream(deviceIdFile);
		String androidId = null;
		androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = UUID.randomUUID().toString();
		} else if ("9774d56d682e549c".equals(androidId)) {
			androidId = UUID.randomUUID().toString();
		}

		out.write(androidId.getBytes());
		out.close();
	}

	/**
	 * Reads the whole file into one array sized from its length, so the file must fit an int-sized
	 * buffer. The finally block closes the file even when reading throws.
	 */
	public static String readFileAsString(File deviceIdFile) throws IOException {
		String result = null;
		RandomAccessFile devIdFile = null;
		try {
			devIdFile = new RandomAccessFile(deviceIdFile, "r");
			byte[] idBytes = new byte[(int) devIdFile.length()];
			devIdFile.readFully(idBytes);
			result = new String(idBytes);
		} finally {
			if (devIdFile != null) {
				devIdFile.close();
			}
		}
		return result;
	}

	/**
	 * Class-level synchronization stops two threads from both finding the file missing and writing
	 * different ids. The first call creates "INSTALLATION" in the app's files directory, and later
	 * calls return its content, which stays the same until app data is cleared. Failures are
	 * rethrown as RuntimeException, not turned into "".
	 */
	public synchronized static String getDeviceID(Context ctx) {
		try {
			File devIdFile = new File(ctx.getFilesDir(), "INSTALLATION");
			if (!devIdFile.exists()) {
				writeDeviceIdFile(ctx, devIdFile);
			}
			return readFileAsString(devIdFile);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Writes under the fixed key "ipinfo", so getIPInfo(context, "ipinfo") reads it back. The
	 * three-argument overload writes a caller-chosen key in the same "oasisipinfo" file.
	 */
	public static void saveIPInfo(Context context, String ipInfo) {
		try {
			SharedPreferences settings = context.getSharedPreferences("oasisipinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("ipinfo", ipInfo);
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void saveIPInfo(Context context, String key, String ipInfo) {
		try {
			SharedPreferences settings = context.getSharedPreferences("oasisipinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, ipInfo);
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Has no try block, so failures reach the caller. A missing key gives "".
	 */
	public static String getIPInfo(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("oasisipinfo", Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}


	/**
	 * Stores the string in "jjsdkdata", where getMediaSource reads it. getMediaSourceKey can then
	 * pick single fields out of it.
	 */
	public static void saveMediaSource(Context context, String mediaSource) {
		try {
			SharedPreferences settings = context.getSharedPreferences("jjsdkdata", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("mediaSource", mediaSource);
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static String getMediaSource(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences("jjsdkdata", Context.MODE_PRIVATE);
			return settings.getString("mediaSource", "");
		}catch (Exception e){
			e.printStackTrace();
		}

		return "";
	}


	/**
	 * Splits an ampersand-separated key=value string and returns the value of the first pair whose
	 * key matches. Example: "a=1&b=2" with key "b" gives "2". Pairs that do not split into exactly
	 * two parts, such as "c=" or "d=x=y", are skipped, and a key with no match gives "". A null
	 * source throws.
	 */
	public static String getMediaSourceKey(String source, String key){

		String[] params = source.split("&");
		for(String pair: params){
			String[] keyValue = pair.split("=");
			if(keyValue.length == 2){
				if(keyValue[0].equals(key)){
					return keyValue[1] == null ? "" : keyValue[1];
				}
			}
		}
		return "";
	}


	/**
	 * getIdentifier returns 0 when this package has no resource of that name and type, so callers
	 * must check for 0 before using the id.
	 */
	public static int getResStringId(Context context, String name){
		return context.getResources().getIdentifier(name,"string", context.getPackageName());
	}

	public static int getResLayoutId(Context context, String name){
		return context.getResources().getIdentifier(name,"layout", context.getPackageName());
	}

	public static int getResStyleId(Context context, String name){
		return context.getResources().getIdentifier(name,"style", context.getPackageName());
	}

	/**
	 * Stores the mapping orderId to gameProductId in "uu_sdk_products". getGameProductId reads it
	 * back with the same key.
	 */
	public static void setProductKey(Context context, String gameProductId,String orderId){
		logD("setProductKey gameProductId:" + gameProductId + ";realProductId;" + orderId);
		SharedPreferences settings = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(orderId, gameProductId);
		editor.commit();
	}

	/**
	 * 游戏的商品ID 对应后台的商品ID
	 * @param context
	 * @param realProductId
	 * @return
	 */
	public static String getGameProductId(Context context,String realProductId){
		logD("getGameProductId realProductId:" + realProductId);
		SharedPreferences settings = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		// Returns "" when nothing was stored under this key.
		String pid = settings.getString(realProductId,"");
		return pid;
	}

	/**
	 * Keeps each user's history as a JSON array under userId+"orders" in "uu_sdk_products", the
	 * same file as the order mappings. Each entry has the form {customInfo: realOrderId,
	 * productId}. If an entry with the same realOrderId already exists, nothing is written.
	 */
	public static void saveHistoryProduct(Context context,String userId, String gameProductId, String realOrderId){
		logD("saveHistoryProduct:" + userId + ";" + gameProductId + ";" + realOrderId);
		boolean isSave = false;
		SharedPreferences settings = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		String history = settings.getString(userId + "orders","");
		logD("before save:" + history);
		// The stored productId is the value mapped under the key gameProductId, or "" if there is
		// none.
		String pid = getGameProductId(context, gameProductId);
		SharedPreferences.Editor editor = settings.edit();
		JSONArray array = null;
		try {
			// Stored text that is not a valid JSON array throws here, and the catch below leaves
			// the history unchanged.
			if(TextUtils.isEmpty(history)){
				array = new JSONArray();
			}else {
				array = new JSONArray(history);
				int length = array.length();
				logD("saveHistoryProduct clear and commit:" + pid);

				// The scan stops at the first match. An entry without customInfo makes getString
				// throw, which aborts the save.
				for(int i = 0; i < length; i++){
					JSONObject object = array.getJSONObject(i);
					String order = object.getString("customInfo");
					if(realOrderId.equals(order)){
						isSave = true;
						break;
					}
				}

			}

			if(!isSave) {
				JSONObject object = new JSONObject();
				object.put("customInfo", realOrderId);
				object.put("productId", pid);

				array.put(object);
				editor.putString(userId + "orders", array.toString());
				logD("after save:" + array.toString());
				editor.commit();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes an empty string instead of removing the key. findHistoryProducts returns "" in both
	 * cases.
	 */
	public static void deleteProducts(Context context,String userId){
		Log.d("ft_platform", "deleteProduct userId: " + userId);
		SharedPreferences settings = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(userId + "orders","");
		editor.commit();
	}

	/**
	 * Parses the user's history, drops entries whose customInfo equals realOrderId and writes the
	 * array back. A missing or empty history leaves the file untouched.
	 */
	public static void deleteProduct(Context context,String userId, String realOrderId){
		Log.d("ft_platform", "deleteProduct userId: " + userId + ";cutomInfo:" + realOrderId);
		SharedPreferences settings = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		String history = settings.getString(userId + "orders","");
		logD("no delete:" + history);
		try {
			if(!TextUtils.isEmpty(history)){
				JSONArray array = new JSONArray(history);

				for(int i = 0; i < array.length(); i++){
					JSONObject object = array.getJSONObject(i);
					String customInfo = object.getString("customInfo");
					if(customInfo.equals(realOrderId)){
						// JSONArray.remove needs Android API level 19 or later.
						array.remove(i);
					}
				}

				SharedPreferences.Editor editor = settings.edit();
				editor.putString(userId + "orders",array.toString());
				logD("aflter delete:" + array.toString());
				editor.commit();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Returns the raw JSON array text, or "" when no history was saved or it was cleared.
	 */
	public static String findHistoryProducts(Context context,String userId){
		Log.d("ft_platform", "findHistoryProducts userId: " + userId);
		SharedPreferences settings = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);

		return settings.getString(userId + "orders","");
	}

	/**
	 * apply() writes to disk asynchronously, unlike the commit() calls elsewhere. The new value is
	 * still visible to getBindInfo at once.
	 */
	public static void saveBindInfo(Context context,String key, String value) {

		SharedPreferences settings = context.getSharedPreferences("oasis_bind_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static String getBindInfo(Context context,String key) {

		SharedPreferences settings = context.getSharedPreferences("oasis_bind_user_info", Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	/**
	 * Writes to "oasis_user_info" with apply(). Because it is an instance method, it needs an
	 * FTSDKUtils object, unlike the static helpers.
	 */
	public void saveUserInfo(Context context,String key, String value) {

		SharedPreferences settings = context.getSharedPreferences("oasis_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.apply();

	}

	/**
	 * Stores both flags in "jjsdk_info", where isShowPopWindow and isAllowPopWindow read them.
	 * updatePopWindowState keeps the user's answer under a separate "isAgree" key, which
	 * getPopWindowState reads.
	 */
	public static void setPopWindowInfo(Context context, boolean isShow, boolean isAllow ) {
		SharedPreferences settings = context.getSharedPreferences("jjsdk_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isShow", isShow);
		editor.putBoolean("isAllow", isAllow);
		editor.commit();
	}

	public static void updatePopWindowState(Context context, boolean isAgree) {
		SharedPreferences settings = context.getSharedPreferences("jjsdk_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isAgree", isAgree);
		editor.commit();
	}

	/**
	 * Each of these three readers returns false until its key has been stored.
	 */
	public static boolean isShowPopWindow(Context context) {
		SharedPreferences settings = context.getSharedPreferences("jjsdk_info", Context.MODE_PRIVATE);
		return settings.getBoolean("isShow", false);
	}

	public static boolean isAllowPopWindow(Context context) {
		SharedPreferences settings = context.getSharedPreferences("jjsdk_info", Context.MODE_PRIVATE);
		return settings.getBoolean("isAllow", false);
	}

	public static boolean getPopWindowState(Context context) {
		SharedPreferences settings = context.getSharedPreferences("jjsdk_info", Context.MODE_PRIVATE);
		return settings.getBoolean("isAgree", false);
	}

	/**
	 * Reloads the "overseasdk" asset as a Java properties file on every call. A missing asset,
	 * missing key or read error gives null, not "", so callers must check for null.
	 */
	public static String getPropertiesParameter(Context context, String key){
		String parameter = null;
		try {
			Properties properties = new Properties();
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = assetManager.open("overseasdk");
			properties.load(inputStream);
			inputStream.close();
			parameter = properties.getProperty(key);
		}catch (Exception e){
			e.printStackTrace();
		}

		return parameter;
	}

	/**
	 * Failures are swallowed and give "". getVersion reads the same versionName but returns
	 * "unknown" when the package is not found.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			String pkName = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Converts the int versionCode to text, so 42 becomes "42". Any failure gives "".
	 */
	public static String getVersionCode(Context context){
		String versionCode = "";
		try {
			String pkName = context.getPackageName();
			int code = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			versionCode = String.valueOf(code);
		}catch (Exception e){
		}
		return versionCode;
	}


	public static String getVersion(Context context){
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "unknown";
		}
	}

	/**
	 * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their data kept,
	 * so those count as present. A null or empty name gives false.
	 */
	public static boolean checkApkExist(Context ctx, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;
		try {
			ctx.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Records first-day and retention milestones in "oasis_sdk_collect". The first call stores
	 * today's date as first_stay. Later calls compare today with first_stay plus 1, 2, 6, 13 and
	 * 29 days, and for a matching milestone not yet stored they store it and send its DataCollect
	 * event. A milestone day on which this method never runs is never recorded later.
	 */
	public static void stayCollect(Context context){

		// 获取默认时区
		TimeZone defaultTimeZone = TimeZone.getDefault();
		// 获取时区ID
		String timeZoneId = defaultTimeZone.getID();
		// 获取时区的偏移量（以毫秒为单位）
		int timeZoneOffset = defaultTimeZone.getOffset(System.currentTimeMillis());

		Log.d("ft_platform", "timeZoneId: " + timeZoneId + ";offet:" + timeZoneOffset);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The meta-data value must be a whole-hour integer string such as "8". Integer.parseInt
		// throws for "" or "5.5", and no try surrounds this step.
		String timeZone = FTSDKUtils.getMetaParam(context, "oasis.game.timezone");

		// Subtracts the device zone's current offset and adds the game's hours, so formatting in
		// the default zone yields the date in the game's zone. Example: on a UTC+8 device with
		// game value "0", this gives now minus 8 hours, which formats in UTC+8 as the UTC date.
		int hours = Integer.parseInt(timeZone) * 60 * 60 * 1000;
		long time = System.currentTimeMillis() - timeZoneOffset + hours;
		String dateStr = sdf.format(new Date(time));
		Log.d("ft_platform", "dateStr:" + dateStr);
		SharedPreferences settings = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);

		String firstDay = settings.getString("first_stay", "");
		String secondDay = settings.getString("2d_retention", "");
		String threeDay = settings.getString("3d_retention", "");
		String sevenDay = settings.getString("7d_retention", "");
		String fourteenDay = settings.getString("14d_retention", "");
		String thirtyDay = settings.getString("30d_retention", "");

		if(TextUtils.isEmpty(firstDay)){
			SharedPreferences.Editor editor= settings.edit();
			editor.putString("first_stay",dateStr);
			editor.commit();
			Log.d("ft_platform", "firstDay: " + dateStr);
		}else {

			try {
				java.util.Date date = sdf.parse(firstDay);
				time = date.getTime();

				// One day is 86,400,000 ms. The int products up to 13 days reach 1,123,200,000,
				// which fits in an int. Twenty-nine days would be 2,505,600,000, above the int
				// maximum, so that line starts with 60L to compute in long.
				String day1 = sdf.format(new Date(time + 60 * 60 * 24 * 1000));
				String day2 = sdf.format(new Date(time + 60 * 60 * 24 * 1000 * 2));
				String day7 = sdf.format(new Date(time + 60 * 60 * 24 * 1000 * 6));
				String day14 = sdf.format(new Date(time + 60 * 60 * 24 * 1000 * 13));
				String day30 = sdf.format(new Date(time + 60L * 60 * 24 * 1000 * 29));

				Log.d("ft_platform", "2d_retention: " + day1 + ";3d_retention:" + day2 + ";7d_retention:" + day7);
				// Each milestone fires only when its key is still empty and today equals its exact
				// target day. It is stored before its event is sent, so later calls skip it.
				if(TextUtils.isEmpty(secondDay) && day1.equals(dateStr)){
					SharedPreferences.Editor editor= settings.edit();
					editor.putString("2d_retention",dateStr);
					editor.commit();

					DataCollect.SDKCustomEvent(context, "2d_retention", "");
					Log.d("ft_platform", "secondDay: " + dateStr);
				}
				if(TextUtils.isEmpty(threeDay) && day2.equals(dateStr)){
					SharedPreferences.Editor editor= settings.edit();
					editor.putString("3d_retention",dateStr);
					editor.commit();

					DataCollect.SDKCustomEvent(context, "3d_retention", "");
					Log.d("ft_platform", "3d_retention: " + dateStr);
				}

				if(TextUtils.isEmpty(sevenDay) && day7.equals(dateStr)){

					SharedPreferences.Editor editor= settings.edit();
					editor.putString("7d_retention",dateStr);
					editor.commit();

					DataCollect.SDKCustomEvent(context, "7d_retention", "");
					Log.d("ft_platform", "7d_retention: " + dateStr);
				}

				if(TextUtils.isEmpty(fourteenDay) && day14.equals(dateStr)){
					SharedPreferences.Editor editor= settings.edit();
					editor.putString("14d_retention",dateStr);
					editor.commit();

					DataCollect.SDKCustomEvent(context, "14d_retention", "");
					Log.d("ft_platform", "14d_retention: " + dateStr);
				}

				if(TextUtils.isEmpty(thirtyDay) && day30.equals(dateStr)){
					SharedPreferences.Editor editor= settings.edit();
					editor.putString("30d_retention",dateStr);
					editor.commit();

					DataCollect.SDKCustomEvent(context, "30d_retention", "");
					Log.d("ft_platform", "30d_retention: " + dateStr);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 付费统计数据收集
	 * @param context
	 * @param payInfo
	 */
	public static void collectPayCount(Context context, String payInfo){
		// Counts payments in "oasis_sdk_collect" using a first-purchase flag, a pay count, a float
		// running total and one flag per amount tier. All edits go into one editor that is applied
		// at the end. An exception before that point, such as a non-numeric amount, leaves every
		// stored value unchanged, even if first_purchase was already sent.
		try {
			String first = "firstPurchase";
			String pay_time = "payTimes";
			String pay_amount = "payAmount";
			String payamount_200 = "pay_$200";
			String payamount_30_200 = "pay_$30_$200";
			String payamount_less_30 = "pay_less_than_$30";
			SharedPreferences settings = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
			boolean result = settings.getBoolean(first, false);
			int payTimes = settings.getInt(pay_time, 0);
			float amountStaty = settings.getFloat(pay_amount, 0);
			boolean payamount = settings.getBoolean(payamount_200, false);
			boolean amount_30_200 = settings.getBoolean(payamount_30_200, false);
			boolean amount_less_30 = settings.getBoolean(payamount_less_30, false);
			Log.d("ft_platform", "onPaySuccess result: " + result);
			Log.d("ft_platform", "jsonData: " + payInfo);
			Log.d("ft_platform", "payTimes: " + payTimes);
			Log.d("ft_platform", "amountStaty: " + amountStaty);
			Log.d("ft_platform", "payamount: " + payamount);
			SharedPreferences.Editor editor= settings.edit();
			// Each payInfo field is copied into data and bundle as text. When a tier fires, amount
			// is replaced with the running total.
			Map<String, Object> data = new HashMap<String, Object>();
			Bundle bundle = new Bundle();

			// payInfo holds a JSON object string, and its "amount" field is required. An empty
			// string does nothing, and nothing is counted.
			if(!TextUtils.isEmpty(payInfo)){
				JSONObject jsonObject = new JSONObject(payInfo);
				Iterator<String> jsonkeys = jsonObject.keys();
				while (jsonkeys.hasNext()) {
					String key = jsonkeys.next();
					// getString turns numbers and nested values into their text form.
					String value = jsonObject.getString(key);
					data.put(key, value);
					bundle.putString(key,value);
				}

				if (!result) {
					editor.putBoolean(first, true);
					DataCollect.SDKCustomEvent(context,"first_purchase", "");
				}

				payTimes = payTimes + 1;
				editor.putInt(pay_time, payTimes);

				String amount = jsonObject.getString("amount");
				amountStaty = Float.valueOf(amount) + amountStaty;
				editor.putFloat(pay_amount, amountStaty);

				// Comparing for equality fires multiple_purchases only on the seventh counted
				// payment.
				if (payTimes == 7) {
					Log.d("ft_platform", "paytimes 7" );
					DataCollect.SDKCustomEvent(context,"multiple_purchases", "");
				}

				// Tiers test the cumulative total, and only the first matching branch runs, each
				// guarded by its own flag. Example: payments of 10, 25 and 170 give totals 10, 35
				// and 205, firing pay_less_than_30usd, then pay_30_200usd, then
				// pay_more_than200usd. A first payment of 250 fires only the 200 tier, and while
				// amounts stay positive the lower tiers never match later.
				if(amountStaty >= 200 && !payamount){
					Log.d("ft_platform", "payamount" + amountStaty);
					editor.putBoolean(payamount_200, true);
					data.put("amount", amountStaty);
					bundle.putString("amount", amountStaty +"");

					DataCollect.SDKCustomEvent(context,"pay_more_than200usd","");
				}else if(amountStaty >= 30 && amountStaty < 200 && !amount_30_200){
					Log.d("ft_platform", "payamount" + amountStaty);
					editor.putBoolean(payamount_30_200, true);
					data.put("amount", amountStaty);
					bundle.putString("amount", amountStaty +"");
					DataCollect.SDKCustomEvent(context,"pay_30_200usd","");
				}else if(amountStaty < 30 && !amount_less_30){
					Log.d("ft_platform", "payamount" + amountStaty);
					editor.putBoolean(payamount_less_30, true);
					data.put("amount", amountStaty);
					bundle.putString("amount", amountStaty +"");
					DataCollect.SDKCustomEvent(context,"pay_less_than_30usd","");
				}

				// apply() commits the pay count, total and tier flags together, asynchronously.
				editor.apply();
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
