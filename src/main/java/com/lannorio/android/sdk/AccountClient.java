/*
 * Binds the account service and registers for its local broadcasts as soon as it is built,
 * queueing calls made before the binder arrives and running them in order on connection.
 * Subclasses handle the broadcasts in onReceive. close must be called to undo both the
 * registration and the binding.
 */
package com.lannorio.android.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannorio.android.sdk.service.QuickGameSdkService;

import java.util.ArrayList;
import java.util.List;

import binder.AccountBinder;

/**
 * Binds QuickGameSdkService's AccountBinder for a caller and receives the binder's results, the
 * LocalBroadcasts of the given actions ("LOGIN" for com.game.android.sdk.LOGIN, ...).
 */
public abstract class AccountClient extends BroadcastReceiver implements ServiceConnection {
    private final Context context;
    private final List<Call> pending = new ArrayList<>();
    private AccountBinder binder;

    public interface Call {
        void run(AccountBinder binder);
    }

    public AccountClient(Context context, String... actions) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        // Each short action gets the com.game.android.sdk. prefix, so "LOGIN" matches
        // com.game.android.sdk.LOGIN.
        for (String action : actions) filter.addAction("com.game.android.sdk." + action);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        Intent intent = new Intent(context, QuickGameSdkService.class);
        intent.setAction("com.game.android.sdk.ACCOUNT_SERVICE");
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** Runs the call on the binder, once the service is connected. */
    public void call(Call call) {
        if (binder != null) call.run(binder);
        else pending.add(call);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only while the service runs in this process and hands back its own
        // AccountBinder object.
        binder = (AccountBinder) service;
        // Queued calls run in the order they were made, then the list is emptied so none runs
        // twice.
        for (Call call : pending) call.run(binder);
        pending.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Calls made after a disconnect are queued again until the service reconnects.
        binder = null;
    }

    public void close() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        context.unbindService(this);
    }
}
