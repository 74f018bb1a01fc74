/*
 * Opens the extra-security, themes, settings and about screens, each launched as an activity
 * despite the Fragment in its name, and checks what their controls store and start. Stored choices
 * are read back through SharedPrefsManager or DatabaseManager. Several tests start a second
 * instance of a screen to show that it reads its state from storage, not from the first instance.
 * Started activities are taken from the application's queue through the inherited helpers.
 */
package com.zennolix.appsecure.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennolix.appsecure.app.activities.MainActivityWithDrawer;
import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.engine.preventuninstall.DeviceAdminHelper;
import com.zennolix.appsecure.app.engine.preventuninstall.PreventUninstallManager;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.zennolix.appsecure.app.fragments.AboutFragment;
import com.zennolix.appsecure.app.fragments.ExtraSecurityFragment;
import com.zennolix.appsecure.app.fragments.SettingsFragment;
import com.zennolix.appsecure.app.fragments.ThemesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extra security, themes, settings and about.
 */
public class SecurityScreensTest extends AppDriver {

    /**
     * Reads the text of a TextView by id from any started screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void lockTypeChoiceIsStoredAndShownAgain() {
        ExtraSecurityFragment screen = start(ExtraSecurityFragment.class);
        // With nothing stored the label reads Pin Lock, matching the pin_lock default used when
        // reading LOCK_TYPE.
        assertEquals("Pin Lock", text(screen, R.id.lock_type_specification));
        screen.findViewById(R.id.lockType).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The option with id girls_mask selects the pattern lock, stores pattern_lock and closes
        // the dialog.
        dialog.findViewById(R.id.girls_mask).performClick();
        assertEquals("pattern_lock", SharedPrefsManager.getString(DataVariables.LOCK_TYPE, "pin_lock"));
        assertFalse(dialog.isShowing());

        // A new instance shows the stored choice, so the label is read from storage on start.
        assertEquals("Pattern Lock", text(start(ExtraSecurityFragment.class), R.id.lock_type_specification));
    }

    @Test
    public void extraSecurityTogglesProtectTheAppAndAlerts() {
        // The permission is granted but the fingerprint service is removed, so the device looks as
        // if it had no fingerprint support.
        shadowOf(app()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        shadowOf(app()).removeSystemService(Context.FINGERPRINT_SERVICE);
        ExtraSecurityFragment screen = start(ExtraSecurityFragment.class);
        CheckBox preventUninstall = (CheckBox) screen.findViewById(R.id.install_uninstall);
        // Prevent-uninstall works by locking com.android.packageinstaller; a second tap turns it
        // off.
        preventUninstall.performClick();
        assertTrue(DatabaseManager.isAppLocked("com.android.packageinstaller"));
        preventUninstall.performClick();
        assertFalse(PreventUninstallManager.isPreventUninstallEnabled());

        // When the app is not a device admin the tap asks the system to add it; when it already
        // is, the same tap removes it.
        screen.findViewById(R.id.device_admin_protection).performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextActivity().getAction());
        DevicePolicyManager policies = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app(), DeviceAdminHelper.class);
        shadowOf(policies).setActiveAdmin(admin);
        screen.findViewById(R.id.device_admin_protection).performClick();
        assertFalse(policies.isAdminActive(admin));

        // Without the fingerprint service the tap only toasts, and the fingerprint unlock option
        // is disabled.
        screen.findViewById(R.id.fingerprint).performClick();
        assertEquals("Finger Print Not Suported...", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.fingerprint_unlock).isEnabled());
    }

    @Test
    public void eachToggleFlipsWithOneTapFromItsStoredValue() {
        int[] toggles = {R.id.app_alert_notification, R.id.hide_pattern, R.id.pattern_vibration};
        String[] keys = {DataVariables.NOTIFY_NEW_APP_INSTALLED, DataVariables.HIDE_PATTERN, DataVariables.PATTERN_VIBRATION};
        for (int i = 0; i < toggles.length; i++) {
            for (boolean expected : new boolean[]{false, true}) {
                Class<? extends Activity> screenClass = i == 0 ? ExtraSecurityFragment.class : SettingsFragment.class;
                Activity screen = start(screenClass);
                CheckBox toggle = (CheckBox) screen.findViewById(toggles[i]);
                toggle.performClick();
                assertEquals(expected, toggle.isChecked());
                assertEquals(expected, SharedPrefsManager.getBoolean(keys[i], !expected));
            }
        }
        // The loop leaves every toggle back on, so the new-app alert ends enabled.
        assertEquals(true, DatabaseManager.getNewAppNotifyEnabled());
    }

    @Test
    public void themesShowElevenWithKiwiSelectedAndSelectRestartsInNewColors() {
        ThemesFragment screen = start(ThemesFragment.class);
        idle();
        // Eleven themes are listed, and the first, kiwi, is current, so its button reads selected
        // and is disabled.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.theme_recyclerview);
        assertEquals(11, list.getAdapter().getItemCount());
        Button kiwi = (Button) list.getChildAt(0).findViewById(R.id.theme_item_select_button);
        assertEquals(screen.getString(R.string.selected), kiwi.getText().toString());
        assertFalse(kiwi.isEnabled());

        // Choosing the second theme stores unchosenTheme, restarts at StartUpActivity on a cleared
        // task and finishes the themes screen.
        list.getChildAt(1).findViewById(R.id.theme_item_select_button).performClick();
        assertEquals("unchosenTheme", DatabaseManager.getTheme());
        Intent restart = nextActivity();
        assertEquals(".activities.StartUpActivity", restart.getComponent().getShortClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());

        // A main screen started afterwards takes its toolbar, status bar and accent colors from
        // the new theme, given here as ARGB values.
        MainActivityWithDrawer main = start(MainActivityWithDrawer.class);
        assertEquals(0xFF795548, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0xFF5D4037, main.getWindow().getStatusBarColor());
        assertEquals(0xFFFF5722, ThemeManager.getAccentColor());
    }

    @Test
    public void rateButtonOpensTheStoreAndHidesTheCardAfterwards() {
        ThemesFragment screen = start(ThemesFragment.class);
        // The rate button opens this app's store page by a market URI and marks rating as done,
        // after which a fresh themes screen hides the rate card.
        screen.findViewById(R.id.themes_rate_now_button).performClick();
        assertEquals("market://details?id=com.zennolix.appsecure.app", nextActivity().getDataString());
        assertTrue(DatabaseManager.getRateToUnlockCompleted());
        assertEquals(View.GONE,
                start(ThemesFragment.class).findViewById(R.id.themes_cardview_rate_if_you_like).getVisibility());
    }

    @Test
    public void settingsOpenThePinAndPatternResetsAndBackReturnsHome() {
        SettingsFragment screen = start(SettingsFragment.class);
        // pwd_reset opens the PIN screen and pin_reset the pattern screen; back returns to the
        // main screen and finishes settings.
        screen.findViewById(R.id.pwd_reset).performClick();
        assertEquals(".activities.ResetPINActivity", nextActivityName());
        screen.findViewById(R.id.pin_reset).performClick();
        assertEquals(".activities.ResetPatternActivity", nextActivityName());
        screen.onBackPressed();
        assertEquals(".activities.MainActivityWithDrawer", nextActivityName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutFragment about = start(AboutFragment.class);
        // The about screen shows the version as Version 2.0.
        assertEquals("Version 2.0", text(about, R.id.about_version_name));
    }
}
