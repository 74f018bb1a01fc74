package com.zennolix.appsecure.app.engine.theme.themeviews;

/**
 * Data for one catalogue entry, with fields package-private for ThemesAdapter. pkgName holds a
 * theme key such as "defaultTheme", not an Android package.
 */
public class Theme {
    String themeName;
    String pkgName;
    String primaryColor;
    String primaryColorDark;
    String accentColor;
    boolean isThemeDark;

    public Theme(String themeName,
                 String pkgName,
                 String primaryColor,
                 String primaryColorDark,
                 String accentColor,
                 boolean isThemeDark) {

        this.themeName = themeName;
        this.pkgName = pkgName;
        this.primaryColor = primaryColor;
        this.primaryColorDark = primaryColorDark;
        this.accentColor = accentColor;
        this.isThemeDark = isThemeDark;
    }
}
