/*
 * Accessibility service that turns window changes into "app launched" decisions. It records the
 * foreground package and class in static fields and skips system UI, keyboards, installer
 * permission dialogs, ad screens and some of this app's own screens. Every other window broadcasts
 * APP_LAUNCHED and goes through appLaunched, which uses the StaticStats tokens to decide whether
 * to start LockService or stop it. TOKEN_FOR_LOCK names the package that may run without
 * triggering the lock. Moving to a package that is neither that token nor TOKEN_CORRUPTER resets
 * the token to "none".
 */
package com.zennolix.appsecure.app.engine.lock;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.zennolix.appsecure.app.AppContextHelper;
import com.zennolix.appsecure.app.Manifest;
import com.zennolix.appsecure.app.StaticStats;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.engine.api.APIKeys;
import com.zennolix.appsecure.app.utils.Helper;

public class ForegroundMonitor extends AccessibilityService {

    /**
     * Last seen foreground package and class, public and static so other code can read them.
     */
    public static String sPackageName;
    public static String sClassName;
    private static int sRecordCount;
    private String storedPackageName = "NONE";
    /**
     * Kept so that appLaunched can check isFullScreen on the same event.
     */
    private AccessibilityEvent event;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        this.event = event;
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            if (event.getEventType() != AccessibilityEvent.TYPE_VIEW_SCROLLED)
                if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                    try {
                        // A null package stays null and is then caught by the skip filter below.
                        sPackageName = event.getPackageName() == null ? null : event.getPackageName().toString();
                        // String.valueOf turns a null class name into "null", so the equals and
                        // contains checks below cannot throw.
                        sClassName = String.valueOf(event.getClassName());
                        sRecordCount = event.getRecordCount();

                        Log.d("switched package", "" + sPackageName);
                        Log.d("switched class", sClassName);

                        // system UI, keyboards, installer permission dialogs and some own screens don't count as app launches
                        if ((sPackageName == null) || (sPackageName.isEmpty()) ||
                                sPackageName.equals("android") || sPackageName.equals("com.android.systemui") ||
                                ((sPackageName.equals("com.zennolix.appsecure.app"))
                                        && (sClassName.equals("com.google.android.gms.ads.AdActivity")))
                                || (sPackageName.equals("com.zennolix.appsecure.app") && (sClassName.contains("android")))
                                || (sPackageName.equals("com.zennolix.appsecure.app")
                                && sClassName.equals("com.zennolix.appsecure.app.engine.newappnotify.NewAppInstalledDialogActivity"))
                                || Helper.getDefaultKeyboard().contains(sPackageName)
                                || sPackageName.contains("packageinstaller") && sClassName.contains("permission")
                                || (sRecordCount != 0 && sClassName.contains("android"))
                                || (!event.isFullScreen() && sClassName.contains("widget"))
                                )
                            DatabaseManager.enableLockForNextActivity();

                        else {
                            // Reached only for real app windows: the launch is announced to the
                            // launcher and then checked against the lock list.
                            Intent intent = new Intent();
                            intent.setAction(APIKeys.APP_LAUNCHED);
                            intent.putExtra(APIKeys.LAUNCHED_APP, sPackageName);

                            StaticStats.LAST_LAUNCHED = sPackageName;
                            sendBroadcast(intent, Manifest.permission.LAUNCHER_API);

                            appLaunched(sPackageName);
                            storedPackageName = sPackageName;
                        }
                    } catch (Exception e) {
                        // Any failure is only printed, and that event is dropped.
                        e.printStackTrace();
                    }
                }
        }
    }

    private void appLaunched(String packageName) {

        // Trace with token "com.a": opening "com.b" resets the token to "none" and sets
        // TOKEN_CORRUPTER to "com.b". Further events from "com.b" then match TOKEN_CORRUPTER and
        // leave both tokens unchanged.
        if ((StaticStats.TOKEN_FOR_LOCK.equals(packageName) || StaticStats.TOKEN_CORRUPTER.equals(packageName))) {
        } else {
            Log.w("token was:", StaticStats.TOKEN_FOR_LOCK);
            StaticStats.TOKEN_FOR_LOCK = "none";
            Log.w("token is:", "none");

            StaticStats.TOKEN_CORRUPTER = packageName;
            Log.w("token is corrupted by:", packageName);

        }

        Log.i("applock", "launch broadcast taken: " + packageName);

        // A shared static intent, so the LOCKED_APP extra is overwritten on each detection.
        Intent intent = LockServiceIntent.INTENT;
        // locked app (or this app) in foreground that doesn't hold the lock token
        if ((DatabaseManager.isAppLocked(packageName) || (packageName.equals("com.zennolix.appsecure.app")))
                && !packageName.equals(StaticStats.TOKEN_FOR_LOCK)) {
            Log.i("applock", "locked app detected: " + packageName);
            intent.putExtra(APIKeys.LOCKED_APP, packageName);
            // The service is started only when it is not already running, and LAST_LOCKED changes
            // only in that case.
            if (!Helper.isMyServiceRunning(LockService.class)) {
                AppContextHelper.APP_CONTEXT.startService(intent);
                StaticStats.LAST_LOCKED = packageName;
            }
        } else if (event.isFullScreen()) {
            AppContextHelper.APP_CONTEXT.stopService(intent);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
