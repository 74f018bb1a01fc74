/*
 * Receives launcher requests and answers them by broadcasting the locked-app list, which only
 * receivers holding the LAUNCHER_API permission get. A lock request does one of three things: it
 * opens the start-up screen, it opens the unlock dialog for a package that is already locked, or
 * it locks the package and rebroadcasts the list. sendPrefsToLauncher is static, so
 * UnlockAppDialogActivity also calls it after an unlock to keep the launcher's copy current.
 */
package com.zennolix.appsecure.app.engine.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zennolix.appsecure.app.AppContextHelper;
import com.zennolix.appsecure.app.Manifest;
import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.activities.StartUpActivity;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.utils.Helper;

public class APIBroadcast extends BroadcastReceiver {
    public APIBroadcast() {
    }

    /**
     * Reads the current list from DatabaseManager on every call and sends it under
     * LOCKEDAPPS_REQUEST. It needs AppContextHelper.APP_CONTEXT to be set already.
     */
    public static void sendPrefsToLauncher() {
        Intent intent = new Intent(APIKeys.LOCKEDAPPS_REQUEST);
        intent.putExtra(APIKeys.LOCKAPPS_EXTRA_KEY, DatabaseManager.getLockedApps());
        AppContextHelper.APP_CONTEXT.sendBroadcast(intent, Manifest.permission.LAUNCHER_API);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.w("API ACTION", action);
        // A switch on a String throws NullPointerException for a null action. Actions that match
        // no case are ignored.
        switch (action) {
            case APIKeys.LAUNCHER_REQUEST: {
                sendPrefsToLauncher();
                break;
            }

            case APIKeys.LAUNCHER_REQUEST_LOCK: {
                // When the stored PIN is "0", the request locks nothing and opens the start-up
                // screen instead.
                if (DatabaseManager.getPIN().equals("0")) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity.
                    Intent dashboardIntent = new Intent(context, StartUpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dashboardIntent);
                } else {
                    String lockThisPackageName = intent.getStringExtra(APIKeys.LOCKTHISAPP_EXTRA_KEY);
                    String lockThisAppName = Helper.packageNameToAppName(lockThisPackageName);
                    // A lock request for a package that is already locked acts as a toggle and
                    // offers to unlock it through the dialog.
                    if (DatabaseManager.isAppLocked(lockThisPackageName)) {
                        Intent dialogIntent = new Intent(context, UnlockAppDialogActivity.class).putExtra("packageName", lockThisPackageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dialogIntent);
                    } else {
                        DatabaseManager.lockApp(lockThisPackageName);
                        sendPrefsToLauncher();
                        // The app name is put directly in front of the string resource, so any
                        // spacing must come from the resource.
                        Toast.makeText(context, lockThisAppName + context.getString(R.string.x_app_locked), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            // Answered the same way as LAUNCHER_REQUEST, by resending the list.
            case APIKeys.LAUNCHER_CHECK_PIN: {
                sendPrefsToLauncher();
                break;
            }
        }
    }
}
