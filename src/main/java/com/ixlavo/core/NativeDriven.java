/*
 * Driver base built with id 0 and no automatic init.
 */
package com.ixlavo.core;

public class NativeDriven extends NativeDispatcher{

    public NativeDriven() {
        super(0,false);
    }//END_CONS

}//END_CLASS
