/*
 * Builds the fixed theme catalogue as a new list on every call. Each Theme holds a display name,
 * the key saved when it is chosen, and primary, dark primary and accent colors as hex strings for
 * Color.parseColor. It also holds a dark flag. The first entry, "defaultTheme", is the only dark
 * one. Its colors match the fallbacks ThemeManager returns when nothing is stored.
 */
package com.zennolix.appsecure.app.engine.theme;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zennolix.appsecure.app.AppContextHelper;
import com.zennolix.appsecure.app.engine.theme.themeviews.Theme;

import java.util.ArrayList;
import java.util.List;

public class ThemeDataManager {

    public static List<Theme> getThemeData() {

        List<Theme> themes = new ArrayList<>();

        Theme kiwiTheme       = new Theme("Kiwi", "defaultTheme", "#1b84ce", "#275473", "#1b84ce", true);

        Theme unchosenTheme   = new Theme("Unchosen", "unchosenTheme", "#795548", "#5D4037", "#FF5722", false);
        Theme starkTheme      = new Theme("Stark", "starkTheme", "#F44336", "#D32F2F", "#FFC107", false);
        Theme edoTheme        = new Theme("Candy", "edoTheme", "#673AB7", "#512DA8", "#FF4081", false);
        Theme orangeTheme     = new Theme("Orange", "orangeTheme", "#FF9800", "#F57C00", "#FFC107", false);
        Theme skyTheme        = new Theme("Sky", "skyTheme", "#2196F3", "#1976D2", "#03A9F4", false);
        // Stark, Watermelon and Eagle share primary and dark primary colors; only their accents
        // differ.
        Theme redTheme        = new Theme("Watermelon", "redTheme", "#F44336", "#D32F2F", "#FF5252", false);
        Theme goodLockTheme   = new Theme("Goodlock", "goodLockTheme", "#3F51B5", "#303F9F", "#FF4081", false);
        Theme girlFriendTheme = new Theme("Girlfriend", "girlFriendTheme", "#E91E63", "#C2185B", "#FFC107", false);
        Theme signboardTheme  = new Theme("Signboard", "signboardTheme", "#607D8B", "#455A64", "#FFEB3B", false);
        Theme eagleTheme      = new Theme("Eagle", "eagleTheme", "#F44336", "#D32F2F", "#536DFE", false);


        // Add order is display order and differs from the declaration order: Eagle comes before
        // Girlfriend and Signboard. ThemesAdapter binds rows by index into this list.
        themes.add(kiwiTheme);

        themes.add(unchosenTheme);
        themes.add(starkTheme);
        themes.add(edoTheme);
        themes.add(orangeTheme);
        themes.add(skyTheme);
        themes.add(redTheme);
        themes.add(goodLockTheme);
        themes.add(eagleTheme);
        themes.add(girlFriendTheme);
        themes.add(signboardTheme);

        return themes;
    }

    /**
     * Resolves a drawable through the application-wide Context, not an activity's.
     */
    private static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(AppContextHelper.APP_CONTEXT, drawableRes);
    }
}
