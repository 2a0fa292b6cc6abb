/*
 * Runs a network check for the game client and uploads the result. netCheck starts a new thread
 * that runs ping against the given host, blocking until the ping process ends, and then passes the
 * captured output to submitNetInfo. submitNetInfo gathers device, network and role fields, signs
 * them with an MD5 key, sends them through HttpClient and shows a success or failure toast on the
 * UI thread. The enum has a single instance, INSTANCE.
 */
package com.fendanix.sdk.ui;

import client.HttpClient;
import listener.ResponseHandler;
import net.rentarex.ResponseCallback;
import request.RequestBuilder;
import request.RequestParams;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.MD5;
import com.fendanix.sdk.utils.NetUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public enum NetCheck{
	INSTANCE;

	//执行ping
	public String ping(String host) {
		// Runs ping with 10 echo requests and returns its standard output, each line ending in
		// "\n". readLine blocks until the process closes its output, so this must run off the UI
		// thread. On an exception only the message is printed, and whatever was read so far,
		// possibly nothing, is returned.
		StringBuffer sb = new StringBuffer();
		try {
			// A null host becomes the literal host "null".
			Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "10", String.valueOf(host)});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			while((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			process.destroy();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return sb.toString();
	}

	//提交ping日志
	private void submitNetInfo(final Activity activity,String url,String pingLog,final String userId,String serverId,String roleId,String roleLevel) {
		try {
			// The base value must end with a path separator, because "clientNetInfo" is appended
			// directly.
			final String requestUrl = FTSDKUtils.getPropertiesParameter(activity, "SDK_NET_URL") + "clientNetInfo";
			String gameId = FTSDKUtils.getMetaParam(activity, "GameId");
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("gameId", gameId);
			params.put("serverId", serverId);
			params.put("roleId", roleId);
			params.put("roleLevel", roleLevel);

			SharedPreferences preferences = activity.getSharedPreferences("oasis_sdk_collect", Activity.MODE_PRIVATE);
			String advertisingId = preferences.getString("AdvertisingId", "");
			// Prefers the AdvertisingId stored in the oasis_sdk_collect preferences. When it is
			// empty, the MD5 of the device ID is used instead, and the same value feeds the
			// signature key.
			if(TextUtils.isEmpty(advertisingId)) {
				advertisingId = MD5.getMD5(FTSDKUtils.getDeviceID(activity));
			}
			params.put("deviceId", advertisingId);
			params.put("osVersion", Build.VERSION.SDK_INT+"");
			params.put("appVersion", FTSDKUtils.getVersionCode(activity));
			params.put("phoneModel", Build.MODEL);
			params.put("packageName", activity.getPackageName());
			String channel = FTSDKUtils.getMetaParam(activity, "ChannelId");
			params.put("channelId", channel);
			params.put("resolutionSize", FTSDKUtils.getResolutionSize(activity, ""));
			params.put("ip", FTSDKUtils.getPhoneIp());
			params.put("netType", NetUtils.getNetworkType(activity)+"");
			String operator = NetUtils.getOperatorName(activity);
			params.put("operatorName", operator);
			params.put("pingLog", pingLog);
			params.put("tranceLog", "");

			// The key is the MD5 of gameId + deviceId + channelId + ",," + the salt literal. For
			// gameId "7", deviceId "abc" and channelId "2", the hashed text is "7abc2,," followed
			// by the salt.
			StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append(gameId);
			keyBuilder.append(advertisingId);
			keyBuilder.append(channel);
			keyBuilder.append(",,");
			keyBuilder.append("SIGN_SALT_PLACEHOLDER");
			params.put("key", MD5.getMD5(keyBuilder.toString()));

			HttpClient.send(RequestBuilder.build(requestUrl, params), new ResponseHandler(new ResponseCallback() {
				@Override
				public void onSuccess(Object mesg) {
					FTSDKUtils.logD("submitParam onSuccess:"+mesg);
					// Toast needs a thread with a looper, so both callbacks post to the UI thread
					// rather than showing it from whatever thread delivers the response.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, FTSDKUtils.getResStringId(activity, "sdk_net_check_hint_success"), Toast.LENGTH_LONG).show();
						}
					});

				}

				@Override
				public void onFailure(Object mesg) {
					FTSDKUtils.logD("submitParam onFail:"+mesg);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, FTSDKUtils.getResStringId(activity, "sdk_net_check_hint_fail"), Toast.LENGTH_LONG).show();
						}
					});
				}
			}));
		} catch (Exception e) {
			// A failure while building or sending the request is only printed, and no toast is
			// shown.
			e.printStackTrace();
		}
	}

	public void netCheck(final Activity activity, final String url, final String gameServerId,final String userId,final String serverId,final String roleId,final String roleLevel) {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = ping(url);
				submitNetInfo(activity,url,result,userId,serverId,roleId,roleLevel);
			}
		}).start();
    }
    
    public void netWorkInit(Context ctx) {
    }

}
