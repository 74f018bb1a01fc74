/*
 * Opens the pattern-creation screen as soon as it is created. When that screen returns RESULT_OK,
 * it saves the drawn pattern under DataVariables.PATTERN_KEY in shared preferences. onCreate
 * starts the request, and onActivityResult finishes this activity whether or not a pattern was
 * saved.
 */
package com.zennolix.appsecure.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.locksystem.lockpattern.LockPatternActivity;

public class ResetPatternActivity extends AppCompatActivity {

    private static final int REQ_CREATE_PATTERN = 1;
    private String pattern = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
        startActivityForResult(intent, REQ_CREATE_PATTERN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CREATE_PATTERN:
                if (resultCode == RESULT_OK) {
                    // The pattern comes back as a char array extra and is turned into a String
                    // before it is stored.
                    pattern = new String(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
                    SharedPrefsManager.putString(DataVariables.PATTERN_KEY, pattern);
                }
                break;

        }
        finish();
    }
}
