/*
 * Routes the user each time the activity resumes: to ResetPINActivity when
 * DatabaseManager.getPIN() returns "0", to pattern creation when no pattern is stored, and
 * otherwise to PermissionCheckerActivity. After a pattern is created, onActivityResult saves it,
 * relaunches this activity so the checks run again, and finishes this instance. It also finishes
 * when pattern creation is cancelled.
 */
package com.zennolix.appsecure.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.locksystem.lockpattern.LockPatternActivity;
import com.zennolix.appsecure.app.utils.Helper;

public class StartUpActivity extends Activity {

    private static final int REQ_CREATE_PATTERN = 1;
    private String pattern = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The PIN check comes first, so a pattern is asked for only once a PIN exists. The shortcut
     * block below runs on every pass, whichever branch was taken.
     */
    private void doControls() {
        if (DatabaseManager.getPIN().equals("0")) {
            startActivity(new Intent(this, ResetPINActivity.class));
        } else {
            {
                String pattern = SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none");
                // "none" is the default passed to getString, so it marks that no pattern has been
                // saved yet.
                if (pattern.equals("none")) {
                    Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
                    intent.putExtra("RESET_LOCK", true);
                    startActivityForResult(intent, REQ_CREATE_PATTERN);
                } else {
                    startActivity(new Intent(this, PermissionCheckerActivity.class));
                    finish();
                }
            }
        }
        
        if (!DatabaseManager.getShortcutAdded()) {
            Helper.createShortcutIcon(this);
            DatabaseManager.setShortcutAdded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CREATE_PATTERN:
                if (resultCode == RESULT_OK) {
                    pattern = new String(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
                    SharedPrefsManager.putString(DataVariables.PATTERN_KEY, pattern);
                    startActivity(new Intent(this, StartUpActivity.class));

                }
                break;

        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        doControls();
    }
}
