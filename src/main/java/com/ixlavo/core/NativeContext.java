/*
 * Context object that holds an optional activity, joins the activity manager's list when
 * initialized and leaves it when disposed. It receives forwarded lifecycle callbacks through empty
 * hooks that subclasses can override. Without its own activity it asks the manager's shared
 * context for one. It can also log the Base64 SHA digest of each signing certificate of a package.
 */
package com.ixlavo.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeContext extends NativeBridge {
    public Activity activity;

    public NativeContext(Activity activity) {
        this(activity,0L,0);
    }//END_CONS

    public NativeContext(Activity activity,int id) {
        this(activity,0L,id);
    }//END_CONS

    /**
     * Bridge init is suppressed and run here after the activity is set, so Initialize and register
     * see the activity. The (long,int) form below lets the bridge init at once, with no activity.
     */
    public NativeContext(Activity activity,long address,int id) {
        super(address,id,false);
        this.activity = activity;
        init();
    }//END_CONS

    public NativeContext(long address,int id) {
        super(address,id,true);
    }//END_CONS

    /**
     * The activity is cleared before unregistering, so later getActivity calls fall back to the
     * shared context.
     */
    @Override
    public void Dispose(){
        activity = null;
        unregister();
        super.Dispose();
    }//END_FUNC

    @Override
    public void Initialize() {
        super.Initialize();
        register();
    }//END_FUNC

    /**
     * Falls back to the manager's shared context. A NativeActivityContext there answers with its
     * own activity or null.
     */
    public Activity getActivity(){
        if(activity!=null) return activity;
        NativeContext c = NativeActivityManager.GetContext();
        if(c == null) return null;
        return c.getActivity();
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }//END_FUNC


    /**
     * An activity must be reachable, because getActivity() is dereferenced outside the caught
     * exceptions.
     */
    public void PrintKeyHash(String packageName) {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                logDebug(Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            logError("NameNotFoundException:"+ e);
        } catch (NoSuchAlgorithmException e) {
            logError("NoSuchAlgorithmException:"+ e);
        }
    }

    public void register(){
        NativeActivityManager.Register(this);
    }//END_FUNC

    public void unregister(){
        NativeActivityManager.Unregister(this);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
    public void onCreate() {}
    public void onDestroy(){}
    public void onPause(){}
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
    }//END_FUNC

    public void onResume(){}

    public void onStart(){}//END_FUNC

    public void onStop(){}//END_FUNC

}//End_CLASS
