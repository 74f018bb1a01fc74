package com.zennolix.appsecure.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Closes the app: every screen of its task is finished.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
