/*
 * Stores the chosen theme in two places: its key through DatabaseManager, and its colors and dark
 * flag as SharedPrefsManager entries under the key constants. The getters parse the stored hex
 * strings into color ints. When nothing is stored they fall back to the default blue theme's
 * values. getStyle picks the dark or light drawer style from the flag. setTheme is the only public
 * way to write these values, since each setter is private.
 */
package com.zennolix.appsecure.app.engine.theme;

import android.graphics.Color;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;

public class ThemeManager {

    /**
     * These are preference key names; changing one leaves settings stored under the old name
     * unread.
     */
    public static String COLOR_PRIMARY      = "COLOR_PRIMARY",
                         COLOR_PRIMARY_DARK = "COLOR_PRIMARY_DARK",
                         COLOR_ACCENT       = "COLOR_ACCENT",
                         THEME_KEY          = "KEY_THEME",
                         IS_THEME_DARK      = "IS_THEME_DARK";

    public static void setTheme(String themeKey,
                                String colorPrimary,
                                String colorPrimaryDark,
                                String colorAccent,
                                boolean isThemeDark) {

        // ThemesAdapter compares this stored key with each theme's key to mark the selected row.
        DatabaseManager.setTheme(themeKey);

        setPrimaryColor(colorPrimary);
        setPrimaryDarkColor(colorPrimaryDark);
        setAccentColor(colorAccent);
        setThemeDark(isThemeDark);
    }

    public static int getStyle() {
        // With nothing stored, isThemeDark returns true, so the dark drawer style is used.
        return isThemeDark() ? R.style.CustomMaterialDrawerTheme : R.style.CustomMaterialDrawerTheme_Light;
    }

    public static int getPrimaryColor() {
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse, so stored
        // values must look like "#1b84ce", as the catalogue entries do.
        return Color.parseColor(SharedPrefsManager.getString(COLOR_PRIMARY,"#1b84ce"));
    }

    private static void setPrimaryColor(String colorPrimary) {
        SharedPrefsManager.putString(COLOR_PRIMARY, colorPrimary);
    }

    public static int getColorPrimaryDark() {
        return Color.parseColor(SharedPrefsManager.getString(COLOR_PRIMARY_DARK,"#275473"));
    }

    public static int getAccentColor() {
        // The default accent is the same blue as the default primary color.
        return Color.parseColor(SharedPrefsManager.getString(COLOR_ACCENT,"#1b84ce"));
    }

    private static void setAccentColor(String accentColor) {
        SharedPrefsManager.putString(COLOR_ACCENT, accentColor);
    }

    public static boolean isThemeDark() {
        return SharedPrefsManager.getBoolean(IS_THEME_DARK,true);
    }

    private static void setThemeDark(boolean isThemeDark) {
        SharedPrefsManager.putBoolean(IS_THEME_DARK, isThemeDark);
    }

    private static void setPrimaryDarkColor(String colorPrimaryDark) {
        SharedPrefsManager.putString(COLOR_PRIMARY_DARK, colorPrimaryDark);
    }
}
