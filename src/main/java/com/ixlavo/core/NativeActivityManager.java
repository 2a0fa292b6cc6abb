/*
 * Process-wide singleton that keeps a list of registered contexts and forwards each activity
 * lifecycle, permission and result callback to them in registration order. The list exists only
 * after Initialize, so register, unregister, the callbacks and Dispose all need Initialize to have
 * run first. GetContext returns the single context stored by InitContext, which is separate from
 * the list.
 */
package com.ixlavo.core;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NativeActivityManager extends NativeManager{

    public static NativeActivityManager instance = null;
    public List contexts;
    /**
     * Double-checked locking creates the instance once. The constructor does not initialize it, so
     * contexts stays null until Initialize runs.
     */
    public static NativeActivityManager Instance(){
        if(null==instance){
            synchronized(NativeActivityManager.class) {
                if(null==instance) {
                    instance = new NativeActivityManager();
                }
            }
        }
        return instance;
    }//END_FUNC

    public NativeActivityManager() {
    }//END_CONS

    public static NativeContext GetContext(){
        return Instance().getContext();
    }//END_FUNC

    public static void Register(NativeContext context){
        Instance().register(context);
    }//END_FUNC

    public static void Unregister(NativeContext context){
        Instance().unregister(context);
    }//END_FUNC

    @Override
    public void Dispose(){
        contexts.clear();
        super.Dispose();
    }//END_FUNC

    /**
     * Each call makes a new empty list, so any contexts registered before a repeated Initialize
     * are dropped.
     */
    @Override
    public void Initialize(){
        contexts = new ArrayList();
        super.Initialize();
    }//END_FUNC

    /**
     * Every forwarding loop walks the ArrayList with its fail-fast iterator, so a callback that
     * registers or unregisters a context throws ConcurrentModificationException.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        for(Iterator i = contexts.iterator(); i.hasNext();){
            NativeContext registered = (NativeContext)i.next();
            registered.onActivityResult(requestCode,resultCode,data);
        }
    }//END_FUNC
    public void onCreate() {
        for(Iterator i = contexts.iterator(); i.hasNext();){
            NativeContext registered = (NativeContext)i.next();
            registered.onCreate();
        }
    }//END_FUNC
    public void onDestroy(){
        for(Iterator i = contexts.iterator(); i.hasNext();){
            NativeContext registered = (NativeContext)i.next();
            registered.onDestroy();
        }
    }//END_FUNC
    public void onPause(){
        for(Iterator i = contexts.iterator(); i.hasNext();){
            NativeContext registered = (NativeContext)i.next();
            registered.onPause();
        }
    }//END_FUNC
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        for(Iterator i = contexts.iterator(); i.hasNext();){
            NativeContext registered = (NativeContext)i.next();
            registered.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }//END_FUNC

    public void onResume(){
        for(Iterator i = contexts.iterator(); i.hasNext();){
            NativeContext registered = (NativeContext)i.next();
            registered.onResume();
        }
    }//END_FUNC

    public void onStart(){
        logDebug("OnStart---------------");
        for(Iterator i = contexts.iterator(); i.hasNext();){
            NativeContext registered = (NativeContext)i.next();
            registered.onStart();
        }
    }//END_FUNC

    public void onStop(){
        for(Iterator i = contexts.iterator(); i.hasNext();){
            NativeContext registered = (NativeContext)i.next();
            registered.onStop();
        }
    }//END_FUNC

    /**
     * The contains check ignores duplicates, so each context receives each callback once. For
     * example, registering A twice and then calling onPause calls A.onPause once.
     */
    public void register(NativeContext context){
        if(!contexts.contains(context)) contexts.add(context);
    }//END_FUNC

    /**
     * Unregistering a context that is not in the list does nothing.
     */
    public void unregister(NativeContext context){
        if(contexts.contains(context)) contexts.remove(context);
    }//END_FUNC

}//END_CLASS
