/*
 * Guides the user through granting the overlay and accessibility permissions that
 * PermissionManager checks, with one card for each. onResume hides each card whose permission is
 * already on, so returning from the system settings updates the screen. Once both are on, the
 * activity finishes and opens MainActivityWithDrawer.
 */
package com.zennolix.appsecure.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.permissionhelper.PermissionManager;

public class PermissionCheckerActivity extends AppCompatActivity {

    CardView overlayPermissionCv;
    RelativeLayout accessibilityPermissionCv;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_permissions);
        initViews();
        clickListeners();
    }

    private void clickListeners(){
        overlayPermissionCv.setOnClickListener(new OverlayPermissionClickListener());
        accessibilityPermissionCv.setOnClickListener(new AccessibilityPermissionClickListener());
    }

    private void initViews(){
        overlayPermissionCv = (CardView) findViewById(R.id.enable_permission_overlay_cardview);
        accessibilityPermissionCv = (RelativeLayout) findViewById(R.id.enable_permission_accesibility_cardview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        removeCardIfPermissionOk();
    }

    /**
     * Runs on every resume and on each overlay-card tap. When both permissions are granted, it
     * also calls requestAccesibility before starting the main screen.
     */
    private void removeCardIfPermissionOk(){
        if(PermissionManager.isAccessibilityEnabled(this) == true)
            accessibilityPermissionCv.setVisibility(View.GONE);
        else
            accessibilityPermissionCv.setVisibility(View.VISIBLE);
        if(PermissionManager.isOverlayEnabled(this) == true)
            overlayPermissionCv.setVisibility(View.GONE);
        else
            overlayPermissionCv.setVisibility(View.VISIBLE);

        if(PermissionManager.isOverlayEnabled(this) && PermissionManager.isAccessibilityEnabled(this)){
            finish();
            PermissionManager.requestAccesibility(activity);
            startActivity(new Intent(this,MainActivityWithDrawer.class));
        }
    }

    class OverlayPermissionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Refreshes the cards first, then asks for overlay permission; onResume picks up the
            // result when the user comes back.
            removeCardIfPermissionOk();
            PermissionManager.requestOverlayPermission(activity);

        }
    }
    class AccessibilityPermissionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Finishes and starts a new copy of this activity before asking for accessibility.
            // When the user returns, the fresh instance runs onResume and re-checks both cards.
            finish();
            startActivity(new Intent(getApplicationContext(),PermissionCheckerActivity.class));
            PermissionManager.requestAccesibility(activity);
        }
    }
}
