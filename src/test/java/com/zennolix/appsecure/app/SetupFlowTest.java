/*
 * Walks the first-run path: StartUpActivity sends a user without a PIN to ResetPINActivity, then
 * asks LockPatternActivity for a pattern. It then opens PermissionCheckerActivity, which goes on
 * to the main screen once overlay and accessibility access are both granted. The PIN and pattern
 * screens are also checked alone for length, confirmation and mismatch rules. Results between
 * activities are handed over by the test, since the asking activity receives one only when
 * receiveResult is called. Stored values are read through DatabaseManager and SharedPrefsManager.
 */
package com.zennolix.appsecure.app;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

import com.zennolix.appsecure.app.activities.PermissionCheckerActivity;
import com.zennolix.appsecure.app.activities.ResetPINActivity;
import com.zennolix.appsecure.app.activities.ResetPatternActivity;
import com.zennolix.appsecure.app.activities.StartUpActivity;
import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.engine.lock.ForegroundMonitor;
import com.zennolix.appsecure.app.locksystem.lockpattern.LockPatternActivity;
import com.zennolix.appsecure.app.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First start, PIN, pattern and permissions.
 */
public class SetupFlowTest extends AppDriver {

    /**
     * Counts every shortcut install broadcast sent so far, so repeated starts can be checked for
     * repeated requests.
     */
    private static int shortcutRequests() {
        int count = 0;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void firstStartOpensPinScreenAndAsksForShortcutOnce() {
        // With no PIN stored the first start goes to the PIN screen; a second start sends no
        // further shortcut request, so the total stays 1.
        start(StartUpActivity.class);
        assertEquals(".activities.ResetPINActivity", nextActivityName());
        start(StartUpActivity.class);
        assertEquals(1, shortcutRequests());
    }

    @Test
    public void startUpAsksForPatternWhenPinIsSetThenOpensPermissions() {
        // With a PIN but no pattern, StartUpActivity asks LockPatternActivity for a new pattern
        // and waits for the result.
        DatabaseManager.setPIN("1234");
        StartUpActivity startUp = start(StartUpActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(startUp).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, request.intent.getAction());

        // The pattern comes back as a char array and is stored as the string 1235, after which
        // StartUpActivity restarts itself and finishes.
        shadowOf(startUp).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, "1235".toCharArray()));
        assertEquals("1235", SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none"));
        assertEquals(".activities.StartUpActivity", nextActivityName());
        assertTrue(startUp.isFinishing());

        // With both a PIN and a pattern, a start goes on to the permission screen.
        StartUpActivity again = start(StartUpActivity.class);
        assertEquals(".activities.PermissionCheckerActivity", nextActivityName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void pinIsEnteredTwiceAndSaved() {
        ResetPINActivity activity = start(ResetPINActivity.class);
        View pinView = activity.findViewById(R.id.create_pin_pinview);
        // Continue takes the first entry; the same digits a second time confirm it, save it and
        // finish the screen.
        enterPin(pinView, "2580");
        activity.findViewById(R.id.create_pin_continue_button).performClick();
        enterPin(pinView, "2580");
        activity.findViewById(R.id.create_pin_continue_button).performClick();
        assertEquals("2580", DatabaseManager.getPIN());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinScreenRejectsEmptyShortAndMismatchedPinsAndResets() {
        ResetPINActivity activity = start(ResetPINActivity.class);
        View pinView = activity.findViewById(R.id.create_pin_pinview);
        Button continueButton = (Button) activity.findViewById(R.id.create_pin_continue_button);
        TextView title = (TextView) activity.findViewById(R.id.create_pin_title_text);

        // An empty entry is refused as invalid, and three digits as too short.
        continueButton.performClick();
        assertEquals(activity.getString(R.string.please_enter_a_valid_pin), ShadowToast.getTextOfLatestToast());
        enterPin(pinView, "123");
        continueButton.performClick();
        assertEquals(activity.getString(R.string.minimum_four_digits), ShadowToast.getTextOfLatestToast());

        // This only passes if 123 is still in the field, so adding 4 gives the four-digit first
        // entry 1234 and the title asks for confirmation; 4321 then does not match.
        enterPin(pinView, "4");
        continueButton.performClick();
        assertEquals(activity.getString(R.string.confirm_your_pin), title.getText().toString());
        enterPin(pinView, "4321");
        continueButton.performClick();
        assertEquals(activity.getString(R.string.does_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After a mismatch nothing is saved and the screen stays open; getPIN still returns 0, its
        // value with no PIN set.
        assertEquals("0", DatabaseManager.getPIN());

        // Reset returns the screen to its first step, with the enter title and the continue label.
        activity.findViewById(R.id.create_pin_reset_button).performClick();
        assertEquals(activity.getString(R.string.enter_your_pin), title.getText().toString());
        assertEquals(activity.getString(R.string.continue_text), continueButton.getText().toString());
    }

    @Test
    public void patternResetSavesTheConfirmedPatternAndCancelKeepsIt() {
        // ResetPatternActivity starts the pattern creator for a result; the test runs the creator
        // itself and passes its result intent back.
        ResetPatternActivity reset = start(ResetPatternActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(reset).getNextStartedActivityForResult();
        LockPatternActivity creator = start(LockPatternActivity.class, request.intent);
        LockPatternView patternView = (LockPatternView) creator.findViewById(R.id.lock_pattern_view);
        // The same path drawn twice, to enter and to confirm, ends the creator with RESULT_OK and
        // the pattern, saved as 1236.
        draw(patternView, 1, 2, 3, 6);
        draw(patternView, 1, 2, 3, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        shadowOf(reset).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(creator).getResultIntent());
        assertEquals("1236", SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none"));
        assertTrue(reset.isFinishing());

        // Cancelling the creator returns RESULT_CANCELED with no data and leaves 1236 stored.
        ResetPatternActivity cancelled = start(ResetPatternActivity.class);
        request = shadowOf(cancelled).getNextStartedActivityForResult();
        creator = start(LockPatternActivity.class, request.intent);
        creator.findViewById(R.id.lock_pattern_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(creator).getResultCode());
        shadowOf(cancelled).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("1236", SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none"));
    }

    @Test
    public void patternScreenRefusesShortAndMismatchedPatterns() {
        LockPatternActivity creator = start(LockPatternActivity.class,
                new Intent(LockPatternActivity.ACTION_CREATE_PATTERN));
        LockPatternView patternView = (LockPatternView) creator.findViewById(R.id.lock_pattern_view);
        TextView title = (TextView) creator.findViewById(R.id.lock_pattern_title);

        // Three dots are too few; four dots move on to confirmation.
        draw(patternView, 1, 2, 3);
        assertEquals(creator.getString(R.string.connect_at_least_four_dots), title.getText().toString());
        draw(patternView, 1, 5, 9, 8);
        assertEquals(creator.getString(R.string.draw_pattern_again_to_confirm), title.getText().toString());
        // A mismatch keeps the first pattern, so drawing 1, 5, 9, 8 again confirms it and the
        // creator finishes with 1598 in EXTRA_PATTERN.
        draw(patternView, 1, 5, 9, 7);
        assertEquals(creator.getString(R.string.does_not_match), title.getText().toString());
        assertFalse(creator.isFinishing());

        draw(patternView, 1, 5, 9, 8);
        assertTrue(creator.isFinishing());
        assertEquals("1598", new String(shadowOf(creator).getResultIntent()
                .getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN)));
    }

    @Test
    public void permissionCardsOpenSystemScreensAndBothGrantedOpensMainScreen() {
        // With neither access granted, both cards are shown.
        PermissionCheckerActivity checker = start(PermissionCheckerActivity.class);
        View overlayCard = checker.findViewById(R.id.enable_permission_overlay_cardview);
        View accessibilityCard = checker.findViewById(R.id.enable_permission_accesibility_cardview);
        assertEquals(View.VISIBLE, overlayCard.getVisibility());
        assertEquals(View.VISIBLE, accessibilityCard.getVisibility());

        // Each card opens its system settings screen, and after the accessibility screen
        // PermissionCheckerActivity is started again.
        overlayCard.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity().getAction());
        accessibilityCard.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());
        assertEquals(".activities.PermissionCheckerActivity", nextActivityName());

        // Overlay access is granted through the settings shadow; the accessibility service counts
        // as enabled by listing a service info whose component, set by reflection, is
        // ForegroundMonitor.
        ShadowSettings.setCanDrawOverlays(true);
        AccessibilityServiceInfo monitor = new AccessibilityServiceInfo();
        ReflectionHelpers.setField(monitor, "mComponentName", new ComponentName(app(), ForegroundMonitor.class));
        shadowOf((AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(monitor));
        // With both granted the checker goes straight to the main screen and finishes.
        PermissionCheckerActivity granted = start(PermissionCheckerActivity.class);
        assertEquals(".activities.MainActivityWithDrawer", nextActivityName());
        assertTrue(granted.isFinishing());
    }
}
