/*
 * Reads and writes one boolean in a private SharedPreferences file that the caller names. put
 * saves with apply, so the disk write is asynchronous, but later reads already see the new value.
 */
package prefs;

import android.content.Context;

/** Boolean settings kept in a named SharedPreferences file. */
public class SpHelper {
    public static boolean get(Context context, String spName, String key, boolean defaultValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void put(Context context, String spName, String key, boolean value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
