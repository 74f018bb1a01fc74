/*
 * Gathers small static helpers: a home screen shortcut request, store links, the default input
 * method, a running service check, app names, a restart, and the app's version code. Several of
 * them read AppContextHelper.APP_CONTEXT instead of taking a context, so they rely on that context
 * being set.
 */
package com.zennolix.appsecure.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.zennolix.appsecure.app.AppContextHelper;
import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.activities.StartUpActivity;
import com.zennolix.appsecure.app.apprecycler.AppInfoManager;

public class Helper {

    /**
     * Asks the launcher for a home screen shortcut that opens StartUpActivity.
     */
    public static void createShortcutIcon(Activity activity) {
        Intent shortcutIntent = new Intent(activity.getApplicationContext(), StartUpActivity.class);
        // ACTION_MAIN makes the shortcut open StartUpActivity as a launcher entry would.
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // The request is a broadcast, so no result comes back, and a launcher that does not handle
        // this action ignores it.
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), R.mipmap.ic_launcher));
        activity.sendBroadcast(addIntent);
    }

    /**
     * Opens the store app's page, or the web store page when no store app is installed.
     */
    public static void openMarket(String packageName, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This catch covers only the first start; if no app handles the web link either, the
            // exception is thrown to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The default input method's id, or "" when none is set.
     */
    public static String getDefaultKeyboard() {
        String keyboard = Settings.Secure.getString(AppContextHelper.APP_CONTEXT.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return keyboard == null ? "" : keyboard;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) AppContextHelper.APP_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by their full class name, so a service of the same name in another
        // package would also count.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String packageNameToAppName(String packageName) {
        return AppInfoManager.getStringFromPkg(packageName);
    }

    /**
     * Starts the app again from its launcher activity in a cleared task.
     */
    public static void restartApp(Activity activity) {
        // NEW_TASK with CLEAR_TASK drops the current task, so StartUpActivity becomes its only
        // screen.
        activity.startActivity(new Intent(activity, StartUpActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * The versionCode of the manifest.
     */
    public static int getAppVersion() {
        Context context = AppContextHelper.APP_CONTEXT;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the lookup fails, the same value getLastAppVersion returns when nothing is
            // recorded.
            return 0;
        }
    }
}
