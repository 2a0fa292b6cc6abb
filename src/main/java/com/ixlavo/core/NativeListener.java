package com.ixlavo.core;

import androidx.annotation.Keep;

public class NativeListener extends NativeBase {

    public  NativeListener(int id) {
	    super(id);
	}//END_CONS
    public  NativeListener(int id,boolean autoed) {
        super(id,autoed);
	}//END_CONS

    public void OnNotifyEvents(String event, String data){
        OnNativeEvents(getAddress(),event,data);
    }//END_FUNC;

    public void OnNotifyStatus(int status, int pos, String data){
        // data is inserted unquoted, so it must already be JSON; empty data is sent as "". For
        // example, status 1, pos 2 and data "[]" give {"code":1,"status":2,"data":[]}.
        OnNotifyEvents("OnNativeStatus","{\"code\":"+status+",\"status\":"+pos+",\"data\":"+(data == null || data.isEmpty() ? "\"\"" : data)+"}");
    }//END_FUNC;

    @Keep
    public final native void OnNativeEvents(long address, String event, String data);
}//END_CLASS
