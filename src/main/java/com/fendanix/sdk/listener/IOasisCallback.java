/*
 * Single callback delivering a response type, an integer result and text.
 */
package com.fendanix.sdk.listener;

public interface IOasisCallback {
    void onMsgResp(int iRspType,int iResult, String strResponse);
}
