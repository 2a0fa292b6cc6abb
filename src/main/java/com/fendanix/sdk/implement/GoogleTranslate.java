/*
 * Asks the SDK's translation server to translate a chat message and reports the outcome through
 * IOasisCallback.onMsgResp with type ONMSGRESP_TYPE_TRANSLATE. getTranslate collects game,
 * channel, server, user, role, text and language into a map, and buildQueryString turns it into a
 * key-sorted query string. The string gets an MD5 signature, then the map with the sign is sent
 * asynchronously. Success is reported only when the reply parses as JSON with code 200, and then
 * the whole JSON text is passed on. Every other path, including an exception while building the
 * request, reports RESULT_FAILED with an empty string.
 */
package com.fendanix.sdk.implement;

import client.HttpClient;
import listener.ResponseHandler;
import net.rentarex.ResponseCallback;
import request.RequestBuilder;
import request.RequestParams;

import android.app.Activity;

import com.fendanix.sdk.listener.IOasisCallback;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.MD5;
import com.fendanix.sdk.utils.SDKConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoogleTranslate {
	
	public static void getTranslate(final Activity activity,String serverId,String userId,String roleId,String msg,final IOasisCallback iOasisCallback){
		try {
			// The base URL comes from the properties entry "SDK_Translate", with the fixed path
			// appended.
			String url = FTSDKUtils.getPropertiesParameter(activity, "SDK_Translate")+"/oversea/sdk/translate/content";
			String gameId = FTSDKUtils.getMetaParam(activity, "GameId");
			String channelId = FTSDKUtils.getMetaParam(activity, "ChannelId");
			Map<String,String> params = new HashMap<String,String>();
			params.put("gameId", gameId);
			params.put("channelId", channelId);
			params.put("serverId", serverId);
			params.put("userId", userId);
			params.put("roleId", roleId);
			params.put("textContent", msg);
			params.put("language", FTSDKUtils.getLanguage(activity));
			// With these keys the sorted string reads
			// channelId=..&gameId=..&language=..&roleId=..&serverId=..&textContent=..&userId=..;
			// values are not URL-encoded.
			String buildParams = buildQueryString(params);
			// The signature is the MD5 of the sorted string plus a fixed suffix, and sign is added
			// to the map only afterwards, so it never signs itself.
			String sign = MD5.getMD5(buildParams+"&SIGN_SALT_PLACEHOLDER");
			params.put("sign", sign);
			RequestParams body = new RequestParams(params);
			RequestBuilder req = RequestBuilder.build(url,body);
			HttpClient.send(req, new ResponseHandler(new ResponseCallback() {
				@Override
				public void onFailure(Object errMsg) {
					if(iOasisCallback != null){
						iOasisCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_TRANSLATE, SDKConstant.RESULT_FAILED, "");
					}
				}
				
				@Override
				public void onSuccess(Object result) {
					FTSDKUtils.logD("getTranslate:"+result);
					try {
						// A null or empty reply counts as failure before any JSON parsing.
						if(result == null || result.equals("")){
							if(iOasisCallback != null){
								iOasisCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_TRANSLATE, SDKConstant.RESULT_FAILED, "");
							}
							return;
						}
						JSONObject jsonObject = new JSONObject(result.toString());
						// optInt yields 0 when "code" is missing or not numeric, which falls into
						// the failure branch.
						int code = jsonObject.optInt("code");
						if(code==200){
							if(iOasisCallback != null){
								iOasisCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_TRANSLATE, SDKConstant.RESULT_SUCCESS, jsonObject.toString());
							}
						}else{
							if(iOasisCallback != null){
								iOasisCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_TRANSLATE, SDKConstant.RESULT_FAILED, "");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(iOasisCallback != null){
							iOasisCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_TRANSLATE, SDKConstant.RESULT_FAILED, "");
						}
					}
				}
			}));
		} catch (Exception e) {
			// Covers failures while reading config, signing or starting the request; no request is
			// sent then.
			if(iOasisCallback != null){
				iOasisCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_TRANSLATE, SDKConstant.RESULT_FAILED, "");
			}
		}
	}
	
	
	/**
	 * Joins entries as key=value with &, keys in ascending String order, so uppercase sorts before
	 * lowercase; {"b":"2","a":"1"} gives "a=1&b=2", and an empty map gives "".
	 */
	public static String buildQueryString(Map<String, String> params) {
	     StringBuffer stringBuffer = new StringBuffer();
	     //取出所有的key 并做一次升序
	     List<String> mapKeyList = new ArrayList<String>(params.keySet());
	     Collections.sort(mapKeyList);

	 	if (mapKeyList.size() > 0) {
	     for (int i = 0; i < mapKeyList.size(); i++) {
	         String key = mapKeyList.get(i);
	         String value = params.get(key);

	         //过滤sign
	         if ("sign".equals(key)) {
	             // sign is left out so the same function can rebuild the signed string from a map
	             // that already holds the signature.
	             continue;
	         }

	         if (null != value) {
	             // The separator depends on the sorted position, so the first key written has no
	             // leading &.
	             stringBuffer.append((0 == i ? "" : "&") + key + "=" + value);
	         } else {
	             // A null value still writes the key with an empty value, e.g. "roleId=".
	             stringBuffer.append((0 == i ? "" : "&") + key + "=");

	         }
	     }
	 }

	     return stringBuffer.toString();
	 }
}
