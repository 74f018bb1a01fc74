/*
 * Handles package-install broadcasts, reading the package name from the intent's data URI. A fresh
 * install of the package that DatabaseManager records as the installed recommended one is launched
 * at once. Otherwise, if the package is not locked and new-app notifications are on, the lock
 * prompt activity is started for it. Updates of apps already installed go to neither branch.
 */
package com.zennolix.appsecure.app.engine.newappnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolix.appsecure.app.data.DatabaseManager;

public class PackageInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI has the form package:<name>, so package:com.example.app yields
        // com.example.app.
        String currentPkg = intent.getData().getEncodedSchemeSpecificPart();

        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if (currentPkg.equals(DatabaseManager.getInstalledRecommendedPackage()) && !replacing) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(currentPkg);
            if (launchIntent != null) {
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the launched app out of the back stack
                // and the recents list.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                context.startActivity(launchIntent);
            }
        } else if (!DatabaseManager.isAppLocked(currentPkg) && !replacing && DatabaseManager.getNewAppNotifyEnabled()) {
            // Runs before startActivity, so the state is already set when the prompt activity
            // comes up.
            DatabaseManager.disableLockForNextActivity();

            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity.
            context.startActivity(new Intent(context, NewAppInstalledDialogActivity.class)
                    .putExtra("packageName", currentPkg)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
