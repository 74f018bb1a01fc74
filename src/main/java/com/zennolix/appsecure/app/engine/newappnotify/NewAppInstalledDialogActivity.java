/*
 * Asks the user, in a dialog over an otherwise empty activity, whether a newly installed app
 * should be locked. The package name arrives as the "packageName" extra and is turned into a
 * display name for the message. On "yes" it is passed to DatabaseManager.lockApp and a short toast
 * confirms it. The yes, no and cancel handlers each finish the activity, so nothing stays behind
 * the dialog.
 */
package com.zennolix.appsecure.app.engine.newappnotify;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.utils.Helper;

public class NewAppInstalledDialogActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous click listener has a Context for the toast.
     */
    Activity activity;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // PackageInstalledReceiver fills this extra when it starts the activity.
        final String packageName = getIntent().getStringExtra("packageName");
        final String appName = Helper.packageNameToAppName(packageName);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The message is the app name followed by " ?" under the lock-app title.
        // setCancelable(false) means back presses and outside taps do not dismiss the dialog, so
        // it is normally left through one of its buttons.
        alertDialogBuilder.setTitle(
                getString(R.string.dialog_lock_app)).setMessage(appName + " ?")
                .setPositiveButton(
                        R.string.yes,
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                                DatabaseManager.lockApp(packageName);
                                // The toast text is appName joined directly to the string
                                // resource, with no separator added here.
                                Toast.makeText(activity, appName + getString(R.string.x_app_locked), Toast.LENGTH_SHORT).show();

                                // Ends the host activity once the lock is stored, so the user
                                // returns to what was shown before.
                                finish();
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                finish();
                            }
                        }).setCancelable(false).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(
                                    DialogInterface dialog) {

                                finish();
                            }
                        }).setCancelable(false);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
