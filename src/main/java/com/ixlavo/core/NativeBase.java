/*
 * Root of the hierarchy: holds an id, a native address and two lifecycle flags, and logs under the
 * runtime class's simple name. Construction records the id and, when auto-init is on, runs init.
 * init runs Initialize at most once per object and logs any Exception from it instead of throwing.
 * Dispose only clears the initialized flag, and release and finalization both lead to it.
 */
package com.ixlavo.core;

import androidx.annotation.Keep;

import com.ixlavo.util.Logger;

public class NativeBase{
    public boolean bAutoed;
	public String className = "";
    public long address = 0;
    public int id = 0;
	public  boolean bInited = false;
	public  boolean bInitialized = false;

    public  NativeBase() {
        // The default constructor means id 0 with auto-init on.
        this(0);
	}//END_CONS

    public void finalize() throws Throwable{
        try{
            release();
        } finally {
            super.finalize();
        }//END_TRY
    }//END_FUNC

    @Keep
    public long getAddress(){
        return address;
    }//END_FUNC

    public String getClassName(){
        return this.getClass().getSimpleName();
    }//END_FUNC
    public String getClassPath(){
        return this.getClass().getName();
    }//END_FUNC

    @Keep
    public int getId(){
        return id;
    }//END_FUNC

    public void OnNotify(long address){}
    public void Notify(){
        OnNotify(address);
    }//END_FUNC

    @Keep
    public void Initialize() {
        bInitialized = true;
        logDebug(" Initialize(): success");
    }//END_FUNC;

    public boolean IsInitialized() { return bInitialized; }//END_FUNC;

    @Keep
    public void Dispose(){
        bInitialized = false;
        logDebug(" Dispose()");
    }//END_FUNC
    public void release(){
        logDebug(" Release()" + id);
    	Dispose();
  }//END_FUNC


    public void  Test(){}

    public void logDebug(String _logstring){
        logDebugWithTag(className, _logstring);
    }//END_FUNC
    public void logDebugWithTag(String _tag,String _logstring){
        Logger.debug(_tag, _logstring);
    }//END_FUNC
    public void logError(String _logstring){
        logErrorWithTag(className, _logstring);
    }//END_FUNC

    public void logErrorWithTag(String _tag,String _logstring){
        Logger.error(_tag, _logstring);
    }//END_FUNC

    /**
     * bInited is never cleared, so a second init after Dispose does nothing. Only a direct
     * Initialize call sets bInitialized again.
     */
    public void init(){
	    if(bInited) return;
        bInited = true;
        logDebug(" Init() :" + id + " address:" + address);
        try{
            Initialize();
        }catch(Exception e){
            logError("Initialize() Error:"+e.getMessage());
        }//END_TRY
    }//END_FUNC

    public void preInit(){}//END_FUNC

    public final void prepareAndInit(){
        preInit();
        if(bAutoed) init();
        return;
    }//END_FUNC


    public NativeBase(int id) {
        this(id,true);
    }//END_CONS

    /**
     * prepareAndInit runs here, before any subclass constructor body. Subclasses whose Initialize
     * needs their own fields therefore pass false and call init themselves afterwards.
     */
    public NativeBase(int id,boolean autoed) {
        this.bAutoed = autoed;
        className = getClassName();
        this.id = id;
        prepareAndInit();
    }//END_CONS

}//END_CLASS
