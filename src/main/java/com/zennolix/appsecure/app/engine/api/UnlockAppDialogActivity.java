/*
 * Shows a yes/no dialog titled with the unlock prompt and naming the app whose package arrives in
 * the "packageName" extra. Yes unlocks the package, shows a toast, pushes the updated list to the
 * launcher and finishes. No, back and cancel also finish, so the activity never stays open without
 * its dialog.
 */
package com.zennolix.appsecure.app.engine.api;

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

public class UnlockAppDialogActivity extends AppCompatActivity {
    Activity activity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a reference to this activity so the anonymous listener can use it as the toast's
        // context.
        activity = this;
        // The key must match the extra that APIBroadcast puts on the intent.
        final String packageName = getIntent().getStringExtra("packageName");
        final CharSequence appName = Helper.packageNameToAppName(packageName);
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(this);
        // setCancelable is called twice and the last call wins, so the dialog ends up cancelable
        // and CancelListener finishes the activity on back.
        alertDialogBuilder
                .setTitle(getString(R.string.unlock_app_dialog_title))
                .setMessage(appName)
                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // The package is unlocked before the broadcast so that the list sent to
                        // the launcher no longer contains it.
                        DatabaseManager.unlockApp(packageName);
                        Toast.makeText(activity,appName + getString(R.string.x_app_unlocked),Toast.LENGTH_SHORT).show();
                        APIBroadcast.sendPrefsToLauncher();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no),new NegativeClickListener())
                .setCancelable(false)
                .setOnCancelListener(new CancelListener())
                .setCancelable(true);

        alertDialogBuilder.create().show();
    }

    class NegativeClickListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    }

    class CancelListener implements DialogInterface.OnCancelListener{
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            finish();
        }
    }
}
