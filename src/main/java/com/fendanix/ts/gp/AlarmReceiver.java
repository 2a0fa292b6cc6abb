package com.fendanix.ts.gp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import downloader.ServiceLauncher;

/**
 * Passes the received alarm intent on to launch the OBB download service.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A NameNotFoundException from the launcher is only printed, and the broadcast finishes
		// either way.
		try {
			ServiceLauncher.launch(context, intent, OBBDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
