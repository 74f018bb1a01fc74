/*
 * Drives ForegroundMonitor with synthetic window-change events and checks whether it asks for
 * LockService. It then runs LockService itself and unlocks its overlay by PIN, pattern or
 * fingerprint. setUpMonitor starts every test with a fresh monitor, PIN 1234 stored and CHAT
 * locked. Started services are read from the application shadow's queue, which empties as it is
 * read. Overlays are read from the window manager shadow, one view per lock screen created and not
 * yet destroyed. The StaticStats token ties both sides: a successful unlock sets it, and the
 * monitor consults it before locking again.
 */
package com.zennolix.appsecure.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.engine.api.APIKeys;
import com.zennolix.appsecure.app.engine.lock.ForegroundMonitor;
import com.zennolix.appsecure.app.engine.lock.LockService;
import com.zennolix.appsecure.app.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitor starts the lock screen for a locked app, and the lock screen lets it through.
 */
public class LockEngineTest extends AppDriver {

    private static final String CHAT = "com.example.chat";
    private ForegroundMonitor monitor;

    @Before
    public void setUpMonitor() {
        monitor = Robolectric.setupService(ForegroundMonitor.class);
        DatabaseManager.setPIN("1234");
        DatabaseManager.lockApp(CHAT);
    }

    /**
     * Builds the window-state-change event a foreground switch produces and hands it straight to
     * the monitor; fullScreen false mimics a window that does not cover the screen.
     */
    private void bringToFront(String packageName, String className, boolean fullScreen) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(className);
        event.setFullScreen(fullScreen);
        monitor.onAccessibilityEvent(event);
    }

    /**
     * Robolectric removes the intent from its queue as it returns it, so two calls see two
     * different starts, and null means nothing was started since the last read.
     */
    private static Intent nextStartedService() {
        return shadowOf(app()).getNextStartedService();
    }

    /**
     * Creates the service and calls onStartCommand with flags 0 and start id 1, with the package
     * to protect in LOCKED_APP, so its overlay is up on return.
     */
    private static ServiceController<LockService> lockScreenFor(String packageName) {
        return Robolectric.buildService(LockService.class,
                new Intent(app(), LockService.class).putExtra(APIKeys.LOCKED_APP, packageName)).create().startCommand(0, 1);
    }

    /**
     * Each LockService adds its lock screen as a window, so this list holds one view per live lock
     * screen, in the order they were added.
     */
    private static List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    @Test
    public void lockedAppIsCoveredUntilTheRightPin() {
        bringToFront(CHAT, CHAT + ".Main", true);
        // The monitor does not draw the lock itself; it starts LockService and names the app to
        // protect in LOCKED_APP.
        Intent started = nextStartedService();
        assertEquals(CHAT, started.getStringExtra(APIKeys.LOCKED_APP));

        // The intent the monitor sent is used unchanged, so the test covers exactly what the
        // monitor passes along.
        ServiceController<LockService> lock = Robolectric.buildService(LockService.class, started).create().startCommand(0, 1);
        assertEquals(1, overlays().size());
        enterPin(overlays().get(0), "1234");
        // A right PIN ends the service by stopSelf, and destroying it must also take the overlay
        // down.
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        lock.destroy();
        assertTrue(overlays().isEmpty());

        // Returning to the same app right after unlocking starts no new lock, because the unlock
        // leaves CHAT's token in place.
        bringToFront(CHAT, CHAT + ".Main", true);
        assertNull(nextStartedService());
    }

    @Test
    public void wrongPinKeepsTheLockAndClearsTheEntry() {
        ServiceController<LockService> lock = lockScreenFor(CHAT);
        View overlay = overlays().get(0);
        // Digits 3 and 4 are swapped, so the entry has the right length but is wrong; the lock
        // stays and the field is emptied for another try.
        enterPin(overlay, "1243");
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        assertEquals("", ((TextView) overlay.findViewById(R.id.enterPinEditText)).getText().toString());
        assertEquals(1, overlays().size());
    }

    @Test
    public void patternLockUnlocksOnlyWithTheStoredPattern() {
        // Switches to pattern mode; PATTERN_KEY holds the dots in drawing order, so 1, 2, 3, 6
        // matches and 1, 2, 3, 5 does not.
        SharedPrefsManager.putString(DataVariables.LOCK_TYPE, "pattern_lock");
        SharedPrefsManager.putString(DataVariables.PATTERN_KEY, "1236");
        ServiceController<LockService> lock = lockScreenFor(CHAT);
        LockPatternView patternView = (LockPatternView) overlays().get(0).findViewById(R.id.lock_patternview);
        // In pattern mode the PIN view is GONE, taking no space in the layout.
        assertEquals(View.GONE, overlays().get(0).findViewById(R.id.lock_pinview).getVisibility());

        draw(patternView, 1, 2, 3, 5);
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        draw(patternView, 1, 2, 3, 6);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        // The successful unlock records CHAT as the token the monitor checks.
        assertEquals(CHAT, StaticStats.TOKEN_FOR_LOCK);
    }

    @Test
    public void patternSettingsDecideTailsAndVibration() {
        SharedPrefsManager.putString(DataVariables.LOCK_TYPE, "pattern_lock");
        SharedPrefsManager.putString(DataVariables.PATTERN_KEY, "1236");
        lockScreenFor(CHAT);
        LockPatternView hidden = (LockPatternView) overlays().get(0).findViewById(R.id.lock_patternview);
        // With default settings the path is hidden, so drawing the view paints no lines, and
        // haptic feedback is on, so a constant of 0 or more is recorded instead of -1.
        draw(hidden, 1, 2, 3, 6);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        hidden.draw(canvas);
        assertEquals(0, shadowOf(canvas).getLinePaintHistoryCount());
        assertTrue(shadowOf(hidden).lastHapticFeedbackPerformed() >= 0);

        // Turning both settings off affects lock screens created afterwards; the first overlay is
        // still attached, so the new one is at index 1.
        SharedPrefsManager.putBoolean(DataVariables.HIDE_PATTERN, false);
        SharedPrefsManager.putBoolean(DataVariables.PATTERN_VIBRATION, false);
        lockScreenFor(CHAT);
        LockPatternView shown = (LockPatternView) overlays().get(1).findViewById(R.id.lock_patternview);
        draw(shown, 1, 2, 3, 6);
        canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        shown.draw(canvas);
        // Four dots joined in order give three segments, 1-2, 2-3 and 3-6, so a visible path
        // paints exactly three lines.
        assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());
        assertEquals(-1, shadowOf(shown).lastHapticFeedbackPerformed());
    }

    @Test
    public void fingerprintUnlocksWhereSupported() {
        // Fingerprint is offered only with hardware reported and USE_FINGERPRINT granted, so both
        // are set before the service is created.
        ShadowFingerprintManager fingerprintManager = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprintManager.setIsHardwareDetected(true);
        shadowOf(app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ServiceController<LockService> lock = lockScreenFor(CHAT);

        // A failed reading only changes the overlay's message; the service keeps running.
        fingerprintManager.authenticationFails();
        idle();
        assertEquals(app().getString(R.string.authentication_failed),
                ((TextView) overlays().get(0).findViewById(R.id.lock_message)).getText().toString());
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());

        fingerprintManager.authenticationSucceeds();
        idle();
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    }

    @Test
    public void systemWindowsKeyboardsAndInstallerDialogsAreIgnored() {
        // The keyboard is made the default input method, and it and the package installer are
        // locked, so being on the lock list is not enough. The system UI, dialogs from the android
        // package, the active keyboard, the installer's permission screen and a non-full-screen
        // event are all passed over.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keyboard/.Ime");
        DatabaseManager.lockApp("com.example.keyboard");
        DatabaseManager.lockApp("com.google.android.packageinstaller");
        bringToFront("com.android.systemui", "com.android.systemui.Shade", true);
        bringToFront("android", "android.app.AlertDialog", true);
        bringToFront("com.example.keyboard", "com.example.keyboard.Ime", true);
        bringToFront("com.google.android.packageinstaller", "com.android.packageinstaller.permission.GrantActivity", true);
        bringToFront(CHAT, "android.widget.FrameLayout", false);
        assertNull(nextStartedService());
    }

    @Test
    public void tokenLastsUntilAnotherAppComesToTheFront() {
        // Sets the token as if CHAT had just been unlocked, so bringing it forward needs no lock.
        StaticStats.TOKEN_FOR_LOCK = StaticStats.TOKEN_CORRUPTER = CHAT;
        bringToFront(CHAT, CHAT + ".Main", true);
        assertNull(nextStartedService());

        // Any other app coming forward resets the token to none and stops LockService, so
        // returning to CHAT locks it again.
        bringToFront("com.example.notes", "com.example.notes.Main", true);
        assertEquals("none", StaticStats.TOKEN_FOR_LOCK);
        assertEquals(LockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        bringToFront(CHAT, CHAT + ".Main", true);
        assertEquals(CHAT, nextStartedService().getStringExtra(APIKeys.LOCKED_APP));
        // The app's own main screen is guarded too; its own package name is sent as the locked
        // app.
        bringToFront(app().getPackageName(), "com.zennolix.appsecure.app.activities.MainActivityWithDrawer", true);
        assertEquals(app().getPackageName(), nextStartedService().getStringExtra(APIKeys.LOCKED_APP));
    }
}
