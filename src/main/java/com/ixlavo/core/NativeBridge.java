/*
 * Base for objects tied to a native address. The address is set before init runs, so Initialize
 * and its log can see it.
 */
package com.ixlavo.core;

public class NativeBridge extends NativeDispatcher {
	
	public NativeBridge(long address, int id) {
        this(address,id,true);
	}

    public NativeBridge(long address, int id, boolean autoed) {
        super(id, false);
        this.address = address;
        if(autoed){
            init();
        }//END_IF
	}//END_CONS
}//END_CLASS
