/*
 * Looks up an app's label and icon from its package name. It uses one PackageManager, taken from
 * the application context when the class is first loaded.
 */
package com.zennolix.appsecure.app.apprecycler;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zennolix.appsecure.app.AppContextHelper;

public class AppInfoManager {

    private static PackageManager pm;

    static {
        pm = AppContextHelper.APP_CONTEXT.getPackageManager();
    }

    public static String getStringFromPkg(String pkgName) {
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(pkgName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // An unknown package yields the label "???" rather than an exception.
        return (ai != null ? pm.getApplicationLabel(ai) : "???").toString();
    }

    public static Drawable getIconFromPkg(String pkgName) {
        Drawable dr = null;
        try {
            dr = pm.getApplicationIcon(pkgName);
        } catch (Exception e) {
            dr = ContextCompat.getDrawable(AppContextHelper.APP_CONTEXT, android.R.drawable.sym_def_app_icon);
        }
        return dr;
    }
}
