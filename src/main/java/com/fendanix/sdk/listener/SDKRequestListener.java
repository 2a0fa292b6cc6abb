package com.fendanix.sdk.listener;

/**
 * <p>Title: SDK 网络请求返回的接口</p>
 */
public interface SDKRequestListener {
	
	/**
	 * 成功
	 * @param msg 返回成功的数据
	 */
	public void onSuccess(String msg);
	
	/**
	 * 失败
	 * @param msg 返回失败的数据
	 */
	public void onFail(String msg);
}
