/*
 * Callback with one success and one failure method, each taking an untyped Object.
 */
package net.rentarex;

/**
 *
 * 接口请求回调接口
 */
public interface ResponseCallback {
	void onSuccess(Object result);
	void onFailure(Object errMsg);
}
