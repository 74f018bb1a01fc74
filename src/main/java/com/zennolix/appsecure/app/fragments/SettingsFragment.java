/*
 * Runs the settings screen as an AppCompatActivity, not a fragment. It shows a banner ad, preloads
 * an interstitial, tints the toolbar and status bar from ThemeManager colours, links to the PIN
 * and pattern reset screens, and offers two checkboxes for hiding pattern lines and pattern
 * vibration. Each checkbox is read from SharedPrefsManager with a default of true and mirrored
 * into a static field on Util. A click flips the preference, the Util field and the description
 * label together. Back shows the interstitial if it has loaded, otherwise it starts
 * MainActivityWithDrawer and finishes.
 */
package com.zennolix.appsecure.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util;
import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.activities.MainActivityWithDrawer;
import com.zennolix.appsecure.app.activities.ResetPINActivity;
import com.zennolix.appsecure.app.activities.ResetPatternActivity;
import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.zennolix.appsecure.app.utils.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingsFragment extends AppCompatActivity {

    /**
     * The two description labels change only in the click handlers, so after a restart they show
     * whatever text the layout gives them, not the stored state.
     */
    TextView reset_password_title,pattern_setting_title,pin_reset,pwd_reset,hide_pattern_specification,pattern_vibration_spesification;
    CheckBox hide_pattern,pattern_vibration;
    private Activity activity;
    private LinearLayout toolbar_top;
    private View rootView;
    private AdView mAdView;
    /**
     * Created in loadInit, which onCreate calls first, so onBackPressed can query it at any later
     * point.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);
        // Runs before the banner setup so that mInterstitialAd is set and already loading before
        // any back press.
        loadInit();
        mAdView = (AdView)findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener is attached after loadAd is called; onAdLoaded sets VISIBLE again once the
        // banner arrives.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        toolbar_top = (LinearLayout)findViewById(R.id.toolbar_top);
        toolbar_top.setBackgroundColor(ThemeManager.getPrimaryColor());
        activity = this;

        // setStatusBarColor exists only from API 21. The translucent-status flag must be cleared
        // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for the colour to show.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeManager.getColorPrimaryDark());
        }

        initViews();
    }

    private void initViews() {

        LinearLayoutManager llm = new LinearLayoutManager(this);

        pwd_reset = (TextView) findViewById(R.id.pwd_reset);

        reset_password_title = (TextView) findViewById(R.id.reset_password_title);
        pattern_setting_title = (TextView) findViewById(R.id.pattern_setting_title);
        reset_password_title.setTextColor(ThemeManager.getAccentColor());
        pattern_setting_title.setTextColor(ThemeManager.getAccentColor());

        pattern_vibration_spesification = (TextView) findViewById(R.id.pattern_vibration_spesification);

        hide_pattern_specification = (TextView) findViewById(R.id.hide_pattern_specification);

        //pin Reset
        pwd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The view with id pwd_reset opens the PIN reset screen.
                Intent i = new Intent(SettingsFragment.this,ResetPINActivity.class);
                startActivity(i);

            }
        });

        //Pattern Reset
        pin_reset = (TextView) findViewById(R.id.pin_reset);
        // The view with id pin_reset opens the pattern reset screen, not the PIN one.
        pin_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SettingsFragment.this,ResetPatternActivity.class);
                startActivity(i);
            }
        });



        //Hide Pattern Line
        hide_pattern = (CheckBox) findViewById(R.id.hide_pattern);
        // Defaults to true when nothing is stored, so on a fresh install the box starts checked.
        hide_pattern.setChecked(SharedPrefsManager.getBoolean(DataVariables.HIDE_PATTERN,true));
        // Seeds the Util mirror from the stored value; the click handler below decides from this
        // field, not from the checkbox.
        Util.hide_pattern_value = hide_pattern.isChecked();
        hide_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself before OnClickListener runs, so the handler ignores
                // isChecked, flips based on Util, and then forces the box to match. For example,
                // stored true leads to a click, false is saved, the label reads shown, and the box
                // is unchecked.
                if(Util.hide_pattern_value == true){
                    Util.hide_pattern_value = false;
                    SharedPrefsManager.putBoolean(DataVariables.HIDE_PATTERN,false);
                    hide_pattern_specification.setText("Pattern tails are shown");
                    hide_pattern.setChecked(false);
                }else{
                    Util.hide_pattern_value = true;
                    SharedPrefsManager.putBoolean(DataVariables.HIDE_PATTERN,true);
                    hide_pattern_specification.setText("Pattern tails are hidden");
                    hide_pattern.setChecked(true);
                }

            }
        });


        //Pattern Vibration
        pattern_vibration = (CheckBox) findViewById(R.id.pattern_vibration);
        // Defaults to true, so vibration is on until the user turns it off.
        pattern_vibration.setChecked(SharedPrefsManager.getBoolean(DataVariables.PATTERN_VIBRATION,true));
        Util.pattern_vibration_value = pattern_vibration.isChecked();
        pattern_vibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same flip-from-Util scheme as the hide-pattern box. Preference, Util
                // field, label and checkbox are all set to the same new value.
                if(Util.pattern_vibration_value == true){
                    SharedPrefsManager.putBoolean(DataVariables.PATTERN_VIBRATION,false);
                    Util.pattern_vibration_value = false;
                    pattern_vibration_spesification.setText("Pattern vibration disabled");
                    pattern_vibration.setChecked(false);
                }else{
                    SharedPrefsManager.putBoolean(DataVariables.PATTERN_VIBRATION,true);
                    pattern_vibration.setChecked(true);
                    pattern_vibration_spesification.setText("Pattern vibration enabled");
                    Util.pattern_vibration_value = true;
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setClickers() {

    }

    /**
     * Follows the same rating flow as the themes screen, with a long toast. Completion and the
     * pending theme change are recorded right after the store is opened, without checking whether
     * a rating was given.
     */
    private void rate() {

        //Open the app's page in the market
        Helper.openMarket("com.zennolix.appsecure.app",this);

        Toast.makeText(this, R.string.please_rate_us_fivestars_to_support, Toast.LENGTH_LONG).show();

        //Mark rating as done in the database
        DatabaseManager.setRateToUnlockCompleted();

        //Flag that a theme change is waiting
        DatabaseManager.setThemeChangeWaiting(true);

    }

    @Override
    public void onBackPressed() {
        try{
            // When the interstitial is ready, this branch only shows it; it does not start
            // MainActivityWithDrawer or finish this activity.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                // Starts the drawer activity and then finishes this one, instead of calling
                // super.onBackPressed().
                Intent in = new Intent(getApplicationContext(),MainActivityWithDrawer.class);
                startActivity(in);
                finish();
            }
        }catch (Exception e){

        }

    }
    /**
     * Creates the interstitial with the unit id from resources and starts an asynchronous load.
     * isLoaded stays false until the ad arrives, so early back presses take the navigation branch.
     */
    public void loadInit(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
