/*
 * Wraps the default shared preferences, looked up from the app context on every call, with string
 * and boolean get and put by key. Writes go through apply: the new value is visible to the next
 * read at once, while the save to disk happens in the background.
 */
package com.zennolix.appsecure.app.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zennolix.appsecure.app.AppContextHelper;

/**
 * Reads and writes the app's default shared preferences, where version one kept its values too.
 */
public class SharedPrefsManager {

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHelper.APP_CONTEXT);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
