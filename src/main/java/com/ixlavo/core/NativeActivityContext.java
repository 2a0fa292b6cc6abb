/*
 * Activity-bound context whose getActivity returns only its own activity, or null, and never asks
 * the manager's shared context.
 */
package com.ixlavo.core;

import android.app.Activity;

class NativeActivityContext extends NativeContext {

    public NativeActivityContext(Activity activity) {
        super(activity);
    }//END_CONS

    @Override
    public Activity getActivity() {
        if (activity != null) return activity;
        return null;
    }//END_FUNC

}//END_CLASS
