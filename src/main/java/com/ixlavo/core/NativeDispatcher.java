/*
 * Adds only constructors that forward an id and auto-init flag.
 */
package com.ixlavo.core;

public class NativeDispatcher extends NativeListener {
	
	public NativeDispatcher(int id) {
		super(id);
	}//END_CONS

	public NativeDispatcher(int id,boolean autoed) {
		super(id,autoed);
	}//END_CONS
}//END_CLASS
