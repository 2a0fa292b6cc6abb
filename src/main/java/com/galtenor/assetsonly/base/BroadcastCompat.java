/*
 * Registers, unregisters and sends broadcasts so that receivers are always bound to the
 * application context, are registered as not exported on API 33 and up, and broadcasts stay inside
 * this package.
 */
package com.galtenor.assetsonly.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galtenor.assetsonly.logging.AppLogger;

public class BroadcastCompat {
  /**
   * @param context  上下文
   * @param receiver 广播接收者
   */
  public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
    if (context == null || receiver == null) {
      return;
    }
    // Registration also uses the application context, so register and unregister always act on the
    // same Context, as the platform requires.
    Context applicationContext = context.getApplicationContext();
    try {
      applicationContext.unregisterReceiver(receiver);
    } catch (Exception e) {
      AppLogger.debug("LBContextCompat", "unregister wrong");
    }
  }

  /**
   * 非导出广播
   */
  public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter
      filter) {
    if (context == null || receiver == null || filter == null) {
      return;
    }
    Context applicationContext = context.getApplicationContext();
    // RECEIVER_NOT_EXPORTED is passed only from TIRAMISU (API 33) on; older releases have no such
    // flag and use the four-argument overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      applicationContext.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
    } else {
      applicationContext.registerReceiver(receiver, filter, null, null);
    }
  }

  public static void sendBroadcast(Context context, Intent intent) {
    // Restricting the intent to this package limits delivery to this app's receivers; the caller's
    // intent object is changed, and neither argument is null-checked.
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }
}
