/*
 * Reads and writes booleans and longs in one private preference file named mar_sdk; each getter
 * returns the default passed in when the key is absent.
 */
package com.torlavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept on the device.
 */
public class StoreUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mar_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putlong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
