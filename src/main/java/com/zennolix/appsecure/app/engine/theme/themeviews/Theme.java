package com.zennolix.appsecure.app.engine.theme.themeviews;

/**
 * Data for one catalogue entry, with fields package-private for ThemesAdapter. themeKey is the
 * key that is saved for the chosen theme, such as "defaultTheme".
 */
public class Theme {
    String themeName;
    String themeKey;
    String primaryColor;
    String primaryColorDark;
    String accentColor;
    boolean isThemeDark;

    public Theme(String themeName,
                 String themeKey,
                 String primaryColor,
                 String primaryColorDark,
                 String accentColor,
                 boolean isThemeDark) {

        this.themeName = themeName;
        this.themeKey = themeKey;
        this.primaryColor = primaryColor;
        this.primaryColorDark = primaryColorDark;
        this.accentColor = accentColor;
        this.isThemeDark = isThemeDark;
    }
}
