/*
 * Reads this package's version name from the package manager and formats it into the about
 * layout's version text.
 */
package com.zennolix.appsecure.app.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zennolix.appsecure.app.R;

/**
 * About screen, an activity like its siblings. It shows the app's name and version.
 */
public class AboutFragment extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        // Looking up the app's own package should succeed. If it throws, the stack trace is
        // printed and the text keeps its layout value.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version_name)).setText(getString(R.string.version_x, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
