/*
 * Reads and writes typed values in the app's default SharedPreferences through one static handle
 * created on first use. Each method creates the handle if needed, so the first call needs a usable
 * Context and later calls reuse it. Absent keys give per-type defaults: 0 for float and long, -10
 * for int, "" for string, false for boolean. Writes use commit, which stores synchronously and
 * blocks the calling thread until done.
 */
package com.altedex.junirenlish.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    /**
     * Built from the application context, so this static field holds no shorter-lived Context
     * passed in by a caller.
     */
    private static SharedPreferences preferences;

    private static void initPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context
                    .getApplicationContext());
        }
    }

    public static Float getFloat(Context context, String key) {
        if (preferences == null) {
            initPreferences(context);
        }
        return preferences.getFloat(key, 0);
    }

    public static int getInt(Context context, String key) {
        if (preferences == null) {
            initPreferences(context);
        }
        // Default -10 lets callers tell an absent key from a stored 0, unless -10 itself was
        // stored.
        return preferences.getInt(key, -10);
    }

    public static String getString(Context context, String key) {
        if (preferences == null) {
            initPreferences(context);
        }
        return preferences.getString(key, "");
    }

    public static long getLong(Context context, String key) {
        if (preferences == null) {
            initPreferences(context);
        }
        return preferences.getLong(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        if (preferences == null) {
            initPreferences(context);
        }
        // Each put opens its own editor and commits one key, so several puts mean several
        // synchronous writes.
        preferences.edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (preferences == null) {
            initPreferences(context);
        }
        preferences.edit().putLong(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        if (preferences == null) {
            initPreferences(context);
        }
        preferences.edit().putFloat(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (preferences == null) {
            initPreferences(context);
        }
        preferences.edit().putBoolean(key, value).commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        if (preferences == null) {
            initPreferences(context);
        }
        return preferences.getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            initPreferences(context);
        }
        preferences.edit().putString(key, value).commit();
    }
}
