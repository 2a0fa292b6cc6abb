/*
 * Driver for a host activity: construction wraps the activity in an activity context, stores that
 * context in the activity manager through InitContext, then runs init. Each lifecycle, result and
 * permission method passes its arguments unchanged to the manager, which forwards them to every
 * registered context.
 */
package com.ixlavo.core;

import android.app.Activity;
import android.content.Intent;

public class NativeActivityDriven extends NativeDriven{

    public  NativeActivityDriven(Activity activity) {
        NativeActivityManager.Instance().InitContext(new NativeActivityContext(activity));
        init();
    }//END_CONS

    /**
     * Calls the manager's Initialize directly rather than through init, so the manager's list is
     * recreated even though InitContext already initialized it, and this driver's own bInitialized
     * stays false.
     */
    @Override
    public void Initialize(){
        NativeActivityManager.Instance().Initialize();
    }//END_FUNC
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        NativeActivityManager.Instance().onActivityResult(requestCode,resultCode,data);
    }//END_FUNC
    public void onCreate() {
        NativeActivityManager.Instance().onCreate();
    }//END_FUNC
    public void onDestroy(){
        NativeActivityManager.Instance().onDestroy();
    }//END_FUNC
    public void onPause(){
        NativeActivityManager.Instance().onPause();
    }//END_FUNC
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        NativeActivityManager.Instance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }//END_FUNC

    public void onResume(){
        NativeActivityManager.Instance().onResume();
    }//END_FUNC

    public void onStart(){
        NativeActivityManager.Instance().onStart();
    }//END_FUNC

    public void onStop(){
        NativeActivityManager.Instance().onStop();
    }//END_FUNC


}//END_CLASS
