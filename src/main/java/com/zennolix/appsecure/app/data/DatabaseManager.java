/*
 * Keeps the PIN, the locked package list, the theme key and several one-way flags in preferences
 * through SharedPrefsManager. Each getter reads the stored value on every call and gives a fixed
 * default when the key is absent. Each setter writes at once, so nothing is cached here. The
 * locked list is rebuilt from its stored string on each call, so lockApp, unlockApp and switchLock
 * always work on the latest saved value.
 */
package com.zennolix.appsecure.app.data;

import android.text.TextUtils;

import com.zennolix.appsecure.app.engine.theme.ThemeManager;

import java.util.ArrayList;

/**
 * The app's stored state, kept in the default shared preferences so it survives a restart.
 */
public class DatabaseManager {

    /**
     * Key names under which the values are stored; changing one orphans the value already saved
     * under the old name.
     */
    private static final String PIN = "PIN",
                                LOCKED_APPS = "LOCKED_APPS",
                                RATE_TO_UNLOCK_COMPLETED = "RATE_TO_UNLOCK_COMPLETED",
                                THEME_CHANGE_WAITING = "THEME_CHANGE_WAITING",
                                SHORTCUT_ADDED = "SHORTCUT_ADDED",
                                LOCK_RECOMMEND_APPS = "LOCK_RECOMMEND_APPS",
                                VERSION_ONE_UPDATE_COMPLETED = "VERSION_ONE_UPDATE_COMPLETED",
                                LAST_APP_VERSION = "LAST_APP_VERSION",
                                LOCK_FOR_NEXT_ACTIVITY = "LOCK_FOR_NEXT_ACTIVITY",
                                INSTALLED_RECOMMENDED_PACKAGE = "INSTALLED_RECOMMENDED_PACKAGE";

    /**
     * "0" means no PIN has been set yet.
     */
    public static String getPIN() {
        return SharedPrefsManager.getString(PIN, "0");
    }

    public static void setPIN(String pin) {
        SharedPrefsManager.putString(PIN, pin);
    }

    /**
     * Package names are stored in one space-separated string.
     */
    public static ArrayList<String> getLockedApps() {
        ArrayList<String> lockedApps = new ArrayList<>();
        // Splitting an empty string yields one empty token, and doubled spaces yield more, so
        // empty entries are dropped: "a.b  c.d" gives ["a.b", "c.d"], and no saved value gives an
        // empty list.
        for (String app : SharedPrefsManager.getString(LOCKED_APPS, "").split(" ")) {
            if (!app.isEmpty()) {
                lockedApps.add(app);
            }
        }
        return lockedApps;
    }

    private static void setLockedApps(ArrayList<String> lockedApps) {
        // Package names contain no spaces, so joining with a space reads back unchanged through
        // getLockedApps.
        SharedPrefsManager.putString(LOCKED_APPS, TextUtils.join(" ", lockedApps));
    }

    public static void lockApp(String packageName) {
        ArrayList<String> lockedApps = getLockedApps();
        // The duplicate check keeps each package in the list at most once, which lets unlockApp
        // remove a single occurrence.
        if (!lockedApps.contains(packageName)) {
            lockedApps.add(packageName);
            setLockedApps(lockedApps);
        }
    }

    public static void unlockApp(String packageName) {
        ArrayList<String> lockedApps = getLockedApps();
        // remove returns false for a package that is not in the list, so nothing is written then.
        if (lockedApps.remove(packageName)) {
            setLockedApps(lockedApps);
        }
    }

    public static void switchLock(String packageName) {
        // Reads the stored list once to decide, and the chosen call reads it again before writing.
        if (isAppLocked(packageName)) {
            unlockApp(packageName);
        } else {
            lockApp(packageName);
        }
    }

    public static boolean isAppLocked(String packageName) {
        return getLockedApps().contains(packageName);
    }

    /**
     * Parses the whole stored string on each call.
     */
    public static int getLockedAppCount() {
        return getLockedApps().size();
    }

    /**
     * The same value Extra security's new app alert toggle writes.
     */
    public static boolean getNewAppNotifyEnabled() {
        return SharedPrefsManager.getBoolean(DataVariables.NOTIFY_NEW_APP_INSTALLED, true);
    }

    /**
     * "defaultTheme" is Kiwi, whose colors are ThemeManager's fallbacks.
     */
    public static String getTheme() {
        return SharedPrefsManager.getString(ThemeManager.THEME_KEY, "defaultTheme");
    }

    public static void setTheme(String themeKey) {
        SharedPrefsManager.putString(ThemeManager.THEME_KEY, themeKey);
    }

    public static boolean getRateToUnlockCompleted() {
        return SharedPrefsManager.getBoolean(RATE_TO_UNLOCK_COMPLETED, false);
    }

    public static void setRateToUnlockCompleted() {
        SharedPrefsManager.putBoolean(RATE_TO_UNLOCK_COMPLETED, true);
    }

    public static boolean getThemeChangeWaiting() {
        return SharedPrefsManager.getBoolean(THEME_CHANGE_WAITING, false);
    }

    public static void setThemeChangeWaiting(boolean waiting) {
        SharedPrefsManager.putBoolean(THEME_CHANGE_WAITING, waiting);
    }

    public static boolean getShortcutAdded() {
        return SharedPrefsManager.getBoolean(SHORTCUT_ADDED, false);
    }

    public static void setShortcutAdded() {
        SharedPrefsManager.putBoolean(SHORTCUT_ADDED, true);
    }

    public static boolean getLockRecommendApps() {
        return SharedPrefsManager.getBoolean(LOCK_RECOMMEND_APPS, false);
    }

    public static void setLockRecommendApps() {
        SharedPrefsManager.putBoolean(LOCK_RECOMMEND_APPS, true);
    }

    public static boolean getVersionOneUpdateCompleted() {
        return SharedPrefsManager.getBoolean(VERSION_ONE_UPDATE_COMPLETED, false);
    }

    public static void setVersionOneUpdateCompleted() {
        SharedPrefsManager.putBoolean(VERSION_ONE_UPDATE_COMPLETED, true);
    }

    /**
     * 0 when no version has been recorded yet.
     */
    public static int getLastAppVersion() {
        // The version is stored as a string; a stored value that is not an integer makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(SharedPrefsManager.getString(LAST_APP_VERSION, "0"));
    }

    public static void setLastAppVersion(int version) {
        SharedPrefsManager.putString(LAST_APP_VERSION, String.valueOf(version));
    }

    /**
     * Only the flag is written here; these two methods set it to true and false.
     */
    public static void enableLockForNextActivity() {
        SharedPrefsManager.putBoolean(LOCK_FOR_NEXT_ACTIVITY, true);
    }

    public static void disableLockForNextActivity() {
        SharedPrefsManager.putBoolean(LOCK_FOR_NEXT_ACTIVITY, false);
    }

    /**
     * "none" until a recommended package is recorded.
     */
    public static String getInstalledRecommendedPackage() {
        return SharedPrefsManager.getString(INSTALLED_RECOMMENDED_PACKAGE, "none");
    }
}
