/*
 * Base class for OverSeaPlatform that lists the SDK entry points and Activity lifecycle hooks,
 * each with an empty body. A subclass overrides just the calls it supports, and any call it leaves
 * alone does nothing.
 */
package com.fendanix.sdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Declared abstract without abstract methods, so it can't be instantiated on its own; being
 * package-private, only classes in this package can extend it.
 */
abstract class SDKInterface {

	public void Init(Activity activity, String params) {
	}

    public void Login(Activity activity, String params){
    }

	public void Logout(Activity activity, String params) {
    }
	
	public void Exit(Activity activity, String params) {
	}
	
	public void Pay(Activity activity,String params) {
	}

	public void CreateRole(Activity activity, String params) {
	}
	
	public void EnterGame(Activity activity,String params) {
	}
	
	public void RoleInfo(Activity activity, String params) {
	}
	
	public void CustomEvent(Context context, String params) {
	}

	public void UserCenter(Activity activity,String params) {}

	public void onCreate(Activity activity){}

	public void onStart(Activity activity){}

	public void onRestart(Activity activity){}

	public void onResume(Activity activity){}

	public void onPause(Activity activity){}

	public void onStop(Activity activity){}

	public void onDestroy(Activity activity){}

	public void onActivityResult(int requestCode, int resultCode, Intent data){	}

	public void onNewIntent(Intent intent){}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}

	public void Service(Activity activity,String params) {}

	public void DiamondOperation(String params){}

	public void PropsOperation(String params){}

}
