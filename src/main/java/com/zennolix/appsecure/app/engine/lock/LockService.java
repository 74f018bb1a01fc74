/*
 * Runs as a started service that adds a full screen window over other apps. The window shows the
 * locked app's icon and name and either the pattern grid or the PIN pad, as the stored lock type
 * chooses. A fingerprint listener runs alongside when supported. Any successful path ends in
 * unlock, which records the package in StaticStats and stops the service. onDestroy then takes the
 * window down and releases the fingerprint listener and its receiver.
 */
package com.zennolix.appsecure.app.engine.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.StaticStats;
import com.zennolix.appsecure.app.apprecycler.AppInfoManager;
import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.engine.api.APIKeys;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.zennolix.appsecure.app.locksystem.fingerprint.FingerprintHandler;
import com.zennolix.appsecure.app.locksystem.fingerprint.FingerprintStates;
import com.zennolix.appsecure.app.locksystem.fingerprint.FingerprintSupport;
import com.zennolix.appsecure.app.locksystem.lockpattern.LockPatternActivity;
import com.zennolix.appsecure.app.locksystem.lockpattern.widget.LockPatternView;
import com.zennolix.appsecure.app.locksystem.pin.PinView;

import java.util.List;

/**
 * Covers the locked app with a full screen overlay until the PIN, the pattern or a fingerprint
 * is given. Unlocking hands the app the token and stops the service.
 */
public class LockService extends Service {

    /**
     * lockView stays null until the overlay is added, so it also marks whether the window exists
     * for onStartCommand and onDestroy.
     */
    private WindowManager windowManager;
    private View lockView;
    private TextView messageText;
    private String lockedPackage;
    private BroadcastReceiver fingerprintReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay is shown once, however often the monitor starts the service.
        if (lockView == null && intent != null) {
            // The package from the start intent supplies the icon, the name and the value written
            // to StaticStats on unlock.
            lockedPackage = intent.getStringExtra(APIKeys.LOCKED_APP);
            showLockScreen();
        }
        // If the process is killed, the service is not recreated without a new start intent.
        return START_NOT_STICKY;
    }

    private void showLockScreen() {
        lockView = LayoutInflater.from(this).inflate(R.layout.lock_screen, null);
        lockView.setBackgroundColor(ThemeManager.getPrimaryColor());
        ((ImageView) lockView.findViewById(R.id.lock_app_icon)).setImageDrawable(AppInfoManager.getIconFromPkg(lockedPackage));
        ((TextView) lockView.findViewById(R.id.lock_app_name)).setText(AppInfoManager.getStringFromPkg(lockedPackage));
        messageText = (TextView) lockView.findViewById(R.id.lock_message);
        final PinView pinView = (PinView) lockView.findViewById(R.id.lock_pinview);
        final LockPatternView patternView = (LockPatternView) lockView.findViewById(R.id.lock_patternview);

        // Any stored type other than "pattern_lock", including none, gives the PIN pad.
        if (SharedPrefsManager.getString(DataVariables.LOCK_TYPE, "pin_lock").equals("pattern_lock")) {
            pinView.setVisibility(View.GONE);
            patternView.setInStealthMode(SharedPrefsManager.getBoolean(DataVariables.HIDE_PATTERN, true));
            patternView.setTactileFeedbackEnabled(SharedPrefsManager.getBoolean(DataVariables.PATTERN_VIBRATION, true));
            patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
                @Override
                public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                    // patternToChars yields only the digits '1' to '9', so the default "none"
                    // never matches, and with no stored pattern the grid cannot unlock.
                    if (new String(LockPatternActivity.patternToChars(pattern))
                            .equals(SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none"))) {
                        unlock();
                    } else {
                        // A wrong pattern only clears the grid for another try; no message is
                        // shown.
                        patternView.clearPattern();
                    }
                }
            });
        } else {
            patternView.setVisibility(View.GONE);
            pinView.setOnPINEnteredListener(new PinView.OnPINEnteredListener() {
                @Override
                public void pinEntered(String pin) {
                    String storedPIN = DatabaseManager.getPIN();
                    // Before any PIN is set the stored value is "0", so entering the single digit
                    // 0 unlocks.
                    if (pin.equals(storedPIN)) {
                        unlock();
                    } else if (pin.length() == storedPIN.length()) {
                        pinView.wrongPINEntered();
                    }
                }
            });
        }

        // Without fingerprint support no receiver is registered, which is why onDestroy checks
        // fingerprintReceiver for null.
        if (FingerprintSupport.isFingerprintSupported()) {
            startFingerprintListening();
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Android O and later require TYPE_APPLICATION_OVERLAY for such windows; older versions
        // use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // With flags 0 the window is focusable and touchable, so it takes the input that the app
        // underneath would get.
        windowManager.addView(lockView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, type, 0, PixelFormat.OPAQUE));
    }

    private void startFingerprintListening() {
        fingerprintReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the success action unlocks. The other registered action, FINGERPRINT_WRONG,
                // shows the message extra in the lock text.
                if (FingerprintStates.FINGERPRINT_SUCCESFULL.equals(intent.getAction())) {
                    unlock();
                } else {
                    messageText.setText(intent.getStringExtra("message"));
                }
            }
        };
        IntentFilter filter = new IntentFilter(FingerprintStates.FINGERPRINT_SUCCESFULL);
        filter.addAction(FingerprintStates.FINGERPRINT_WRONG);
        // The receiver is registered before authentication starts, so a result sent right away
        // still reaches it.
        registerReceiver(fingerprintReceiver, filter);
        new FingerprintHandler(this).startAuth((FingerprintManager) getSystemService(FINGERPRINT_SERVICE), null);
    }

    private void unlock() {
        // Both StaticStats fields are set before stopSelf, which leads to onDestroy and the
        // overlay's removal.
        StaticStats.TOKEN_FOR_LOCK = lockedPackage;
        StaticStats.LAST_UNLOCKED = lockedPackage;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // lockView is null when the service was started only with a null intent and never added
        // its window.
        if (lockView != null) {
            windowManager.removeView(lockView);
        }
        FingerprintHandler.stopListening();
        if (fingerprintReceiver != null) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // hence the null check.
            unregisterReceiver(fingerprintReceiver);
        }
    }
}
