/*
 * Static wrappers over one SharedPreferences instance held in prefs; every method dereferences it,
 * so calling any of them before init throws NullPointerException.
 */
package com.t440.gallery.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file ("preferences"); init runs in MainApplication.
 */
public class PreferenceStore {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(String key, String value) {
        if (value == null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after sees the change.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
