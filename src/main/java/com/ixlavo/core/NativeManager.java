/*
 * Holds one shared context. InitContext stores it and then runs the once-only init, so a
 * subclass's Initialize can already read it through getContext.
 */
package com.ixlavo.core;

public class NativeManager  extends NativeDispatcher{

    public NativeContext context;
    public NativeManager() {
        super(0,false);
    }//END_CONS

    public NativeContext getContext(){
        return context;
    }//ENF_FUNC

    @Override
    public void Dispose(){
        super.Dispose();
    }//ENF_FUNC

    @Override
    public void Initialize() {
        super.Initialize();
    }//ENF_FUNC

    public void InitContext(NativeContext context){
        this.context = context;
        init();
    }//ENF_FUNC
}//END_CLASS
