/*
 * An activity for extra-security settings that shows a banner ad and paints the toolbar and status
 * bar with theme colours. A dialog with two images lets the user choose pin or pattern lock, saved
 * under DataVariables.LOCK_TYPE; when an interstitial is ready, the choice is saved only after the
 * ad closes. Checkboxes for prevent-uninstall and device admin pass their clicks to
 * PreventUninstallManager, and their states are read back on every resume. The new-app alert
 * checkbox is stored in SharedPrefsManager and mirrored in Util.app_alert_value.
 */
package com.zennolix.appsecure.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util;
import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.engine.preventuninstall.PreventUninstallManager;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.zennolix.appsecure.app.locksystem.fingerprint.FingerprintSupport;
import com.zennolix.appsecure.app.utils.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ExtraSecurityFragment extends AppCompatActivity  {
    private View rootView;

    private AdView mAdView;
    /**
     * Rebuilt by loadInit because a shown interstitial has to load again before it can show
     * another ad; the mask clicks check isLoaded and, if no ad is ready, save the choice at once.
     */
    private InterstitialAd mInterstitialAd;
    RelativeLayout fingerprint;
    TextView lockscreen_title,extra_security_title,lock_type_specification;
    LinearLayout lockType;
    CheckBox install_uninstall,fingerprint_unlock,device_admin_protection,app_alert_notification;
    private Activity activity;
    private LinearLayout toolbar_top;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_extrasecurity);


        mAdView = (AdView) findViewById(R.id.adView);
        // loadInit runs before initViews, so mInterstitialAd already exists when a mask can be
        // clicked.
        loadInit();
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        toolbar_top = (LinearLayout) findViewById(R.id.toolbar_top);
        toolbar_top.setBackgroundColor(ThemeManager.getPrimaryColor());

        activity = this;
        // setStatusBarColor needs API 21, and the colour shows only once the translucent-status
        // flag is cleared and system bar background drawing is enabled.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeManager.getColorPrimaryDark());
        }

        // initViews has to run first, because initPrefChangedListener uses the checkboxes it
        // finds.
        initViews();
        initPrefChangedListener();
    }

    private void initViews() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        lockType = (LinearLayout) findViewById(R.id.lockType);
        fingerprint = (RelativeLayout) findViewById(R.id.fingerprint);
        fingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only reports missing support and does nothing on supported devices;
                // the checkbox is disabled separately below.
                if (!FingerprintSupport.isFingerprintSupported()) {
                    Toast.makeText(getApplicationContext(), "Finger Print Not Suported...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lockscreen_title = (TextView)findViewById(R.id.lockscreen_title);
        extra_security_title = (TextView)findViewById(R.id.extra_security_title);
        lockscreen_title.setTextColor(ThemeManager.getAccentColor());
        extra_security_title.setTextColor(ThemeManager.getAccentColor());
        lock_type_specification = (TextView)findViewById(R.id.lock_type_specification);
        // pin_lock is the default when nothing is stored. Only pattern_lock changes the label, and
        // any other value leaves the layout's text.
        if (SharedPrefsManager.getString(DataVariables.LOCK_TYPE, "pin_lock").equals("pattern_lock")) {
            lock_type_specification.setText("Pattern Lock");
        }
        lockType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, and each choice dismisses it after saving.
                final Dialog dialog = new Dialog(ExtraSecurityFragment.this);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.mask_custom);
                ImageView girls_mask = (ImageView) dialog.findViewById(R.id.girls_mask);
                ImageView boys_mask = (ImageView) dialog.findViewById(R.id.boy_mask);
                boys_mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an ad ready, the pin choice and a fresh loadInit wait until the ad
                        // closes; with none ready, the choice is saved right away.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInit();
                                    SharedPrefsManager.putString(DataVariables.LOCK_TYPE, "pin_lock");
                                    Toast.makeText(ExtraSecurityFragment.this, "Pin Lock Set...", Toast.LENGTH_SHORT).show();
                                    lock_type_specification.setText("Pin Lock");
                                    dialog.dismiss();
                                }
                            });
                            mInterstitialAd.show();
                        } else {
                            SharedPrefsManager.putString(DataVariables.LOCK_TYPE, "pin_lock");
                            Toast.makeText(ExtraSecurityFragment.this, "Pin Lock Set...", Toast.LENGTH_SHORT).show();
                            lock_type_specification.setText("Pin Lock");
                            dialog.dismiss();
                        }
                    }
                });
                girls_mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as boys_mask, but girls_mask stores pattern_lock.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInit();
                                    SharedPrefsManager.putString(DataVariables.LOCK_TYPE, "pattern_lock");
                                    Toast.makeText(ExtraSecurityFragment.this, "Pattern Lock Set...", Toast.LENGTH_SHORT).show();
                                    lock_type_specification.setText("Pattern Lock");
                                    dialog.dismiss();
                                }
                            });
                            mInterstitialAd.show();
                        } else {
                            SharedPrefsManager.putString(DataVariables.LOCK_TYPE, "pattern_lock");
                            Toast.makeText(ExtraSecurityFragment.this, "Pattern Lock Set...", Toast.LENGTH_SHORT).show();
                            lock_type_specification.setText("Pattern Lock");
                            dialog.dismiss();
                        }

                    }
                });
                dialog.show();
            }
        });
        install_uninstall = (CheckBox)findViewById(R.id.install_uninstall);
        fingerprint_unlock = (CheckBox)findViewById(R.id.fingerprint_unlock);
        if(!FingerprintSupport.isFingerprintSupported()){
            fingerprint_unlock.setEnabled(false);
        }
        device_admin_protection = (CheckBox)findViewById(R.id.device_admin_protection);
        app_alert_notification = (CheckBox)findViewById(R.id.app_alert_notification);
        // Defaults to true when nothing is stored, and Util.app_alert_value starts from the same
        // value.
        app_alert_notification.setChecked(SharedPrefsManager.getBoolean(DataVariables.NOTIFY_NEW_APP_INSTALLED, true));
        Util.app_alert_value = app_alert_notification.isChecked();
        app_alert_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag rather than reading the box, then sets the box to match, so the
                // flag, the stored value and the box stay equal. Example: stored true, a click
                // gives flag false, stored false and the box unchecked.
                if(Util.app_alert_value==true){
                    Util.app_alert_value = false;
                    SharedPrefsManager.putBoolean(DataVariables.NOTIFY_NEW_APP_INSTALLED, false);
                    app_alert_notification.setChecked(false);
                }else {
                    Util.app_alert_value = true;
                    SharedPrefsManager.putBoolean(DataVariables.NOTIFY_NEW_APP_INSTALLED, true);
                    app_alert_notification.setChecked(true);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // States are read again on every resume, so the boxes show PreventUninstallManager's state
        // and not just the toggle from the last click.
        checkSetStates();
    }

    private void setClickers() {

    }

    private void rate() {
        // Opens the market page for the app's own package, then marks rate-to-unlock as done and
        // flags a pending theme change in DatabaseManager.
        Helper.openMarket("com.zennolix.appsecure.app", this);
        Toast.makeText(this, R.string.please_rate_us_fivestars_to_support, Toast.LENGTH_LONG).show();
        DatabaseManager.setRateToUnlockCompleted();
        DatabaseManager.setThemeChangeWaiting(true);
    }


    private void initPrefChangedListener() {
        install_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox toggles itself on click; checkSetStates realigns it with the
                // manager on the next resume.
                PreventUninstallManager.switchState(ExtraSecurityFragment.this);
            }
        });
        device_admin_protection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreventUninstallManager.switchAdminState(ExtraSecurityFragment.this);
            }
        });
    }

    private void checkSetStates() {
        if (PreventUninstallManager.isPreventUninstallEnabled()) {
            install_uninstall.setChecked(true);
        } else {
            install_uninstall.setChecked(false);
        }
        if(PreventUninstallManager.getAdminEnabled()) {
            device_admin_protection.setChecked(true);
        } else {
            device_admin_protection.setChecked(false);
        }
    }

    public void loadInit() {
        // Makes a fresh instance on every call, with the ad unit from a string resource; loading
        // starts at once, and isLoaded stays false until it finishes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
