package com.iap.linker_portal.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.iap.linker_portal.MyApplication;

/**
 * The settings the Flutter UI keeps: its SharedPreferences file, with each key stored as "flutter." + key.
 */
public class CommonStorage {

    public static boolean isSdkinitialized = false;

    /**
     * The stored string for key, or "" when there is none.
     */
    public static String getGlobalPointedValue(String key) {
        return preferences(MyApplication.get()).getString("flutter." + key, "");
    }

    /**
     * Stores value under key as given, so the key carries the "flutter." prefix.
     */
    public static void putStringToFlutter(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }
}
