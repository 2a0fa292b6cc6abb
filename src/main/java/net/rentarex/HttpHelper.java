/*
 * Sends a form-encoded HTTP POST and turns the reply body into a JSONObject. doPost builds the
 * body with encodeParams and writes it over an HttpURLConnection with 15-second connect and read
 * limits. On status 200 it hands the input stream to readJsonResponse. Any other status, a
 * malformed URL or an exception gives null, and nothing is shared between calls.
 */
package net.rentarex;

import android.text.TextUtils;
import android.util.Log;

import com.lannorio.android.sdk.utils.log.QGLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li>Http Post请求辅助类
 */
abstract public class HttpHelper {

	// 把所有参数转换成字符串
	public static StringBuffer encodeParams(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(URLEncoder.encode(entry.getValue(),"utf-8"));
				sb.append("&");
			}
			// Drops the trailing ampersand, so {a=1, b=x y} gives a=1&b=x+y& and then a=1&b=x+y.
			// Keys are not encoded. On an empty map, deleteCharAt(-1) throws and the catch
			// swallows it, which leaves an empty body.
			sb.deleteCharAt(sb.length() - 1);
		} catch (Exception e) {
		}
		return sb;
	}

	public static JSONObject readJsonResponse(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;

		try {
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// No charset is given, so the bytes are decoded with the platform default.
		String response = new String(outputStream.toByteArray());
		QGLog.d("QGNetWorkImpl", "result " + response.length() + " chars");
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 转化为json
		if (!TextUtils.isEmpty(response) && response.contains("result")) {
			try {
				return new JSONObject(response.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (!TextUtils.isEmpty(response) && !response.contains("result")) {
			try {
				return new JSONObject(response.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 发送post请求
	public static JSONObject doPost(String url, Map<String, String> params) {
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			return null;
		}

		// getBytes also uses the default charset, and Content-Length below counts bytes, not
		// characters.
		byte[] sendData = encodeParams(params).toString().getBytes();
		HttpURLConnection connection = null;
		int code;
		try {
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(15000); // 设置连接建立的超时时间
			connection.setReadTimeout(15000); // 设置网络报文收发超时时间
			connection.setDoInput(true); // 设置该连接是可以输入的
			connection.setDoOutput(true); // 设置该连接是可以输出的
			connection.setRequestMethod("POST"); // 设置请求方式
			connection.setUseCaches(false); // post请求不缓存
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length",
					String.valueOf(sendData.length));

			// 获得输出流，向服务器输出数据
			OutputStream outputStream = connection.getOutputStream();
			// 发送请求参数
			outputStream.write(sendData);
			// flush输出流的缓冲
			outputStream.flush();
			outputStream.close();

			// 获取响应码
			code = connection.getResponseCode();
			// Only 200 is read, and any other code, including other 2xx, is logged and gives null.
			if (code == HttpURLConnection.HTTP_OK) {
				return readJsonResponse(connection.getInputStream());
			} else {
				Log.e("QGNetWorkImpl", "http error " + url + ", code " + code);
			}
		} catch (Exception e) {
			Log.e("QGNetWorkImpl",
					"Http doPost exception " + e.getMessage());
		} finally {
			// Runs on every exit from the try, including the return of the parsed response.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
