package com.fendanix.sdk.listener;

/**
 * Description: Pay 结果监听器
 */
public interface SDKPayListener {
	/**
	 * 支付成功
	 */
	public void paySuccess(String msg);

	/**
	 * 支付失败
	 */
	public void payFail(String msg);

	/**
	 * 取消支付
	 */
	public void payCancel();
}
