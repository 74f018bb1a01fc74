/*
 * Covers the app's broadcast entry points and the lock list behind them. These are the
 * package-added receiver and its lock-offer dialog, launcher requests to lock, unlock and list
 * apps, and the start-up migration of locks stored by version one. Package-added broadcasts reach
 * the manifest receiver by direct call, while launcher requests go through sendBroadcast. Dialogs
 * are answered by pressing the latest dialog's buttons. The list sent back to a launcher is read
 * from the last broadcast, and every result is checked through DatabaseManager's lock list.
 */
package com.zennolix.appsecure.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.data.DataVariables;
import com.zennolix.appsecure.app.engine.api.APIKeys;
import com.zennolix.appsecure.app.engine.api.UnlockAppDialogActivity;
import com.zennolix.appsecure.app.engine.newappnotify.NewAppInstalledDialogActivity;
import com.zennolix.appsecure.app.engine.newappnotify.PackageInstalledReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New app alerts, the launcher API and the update migration, and the lock list they all rest on.
 */
public class ReceiversTest extends AppDriver {

    /**
     * Package that gets installed, locked and unlocked in these tests.
     */
    private static final String GAME = "com.example.game";

    /**
     * Delivers the broadcast to the receivers the manifest declares for it, as Android does; the
     * host's own broadcasts match manifest filters by action alone.
     */
    private static void packageAdded(boolean replacing) throws Exception {
        // EXTRA_REPLACING true marks an update of an installed app, false a fresh install.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // The first matching receiver must be PackageInstalledReceiver; it is built by reflection,
        // which needs a public no-argument constructor, and called on this thread.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(PackageInstalledReceiver.class.getName(), receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app(), added);
        idle();
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Fails unless the very last broadcast is the locked-apps reply, so it must run right after
     * the action that sends it; the list is its serializable extra.
     */
    private static List<?> lastLockedListSent() {
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(APIKeys.LOCKEDAPPS_REQUEST, last.getAction());
        return (List<?>) last.getSerializableExtra(APIKeys.LOCKAPPS_EXTRA_KEY);
    }

    @Test
    public void freshInstallOffersToLockTheNewApp() throws Exception {
        installApp(GAME, "Game");
        packageAdded(false);
        // A fresh install of an unlocked app starts the dialog activity with the package under the
        // packageName extra.
        Intent dialog = nextActivity();
        assertEquals(GAME, dialog.getStringExtra("packageName"));
        NewAppInstalledDialogActivity activity = start(NewAppInstalledDialogActivity.class, dialog);
        // Yes locks the app, toasts its label followed by locked, and closes the dialog.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(DatabaseManager.isAppLocked(GAME));
        assertEquals("Game locked", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newAppAlertSkipsUpdatesLockedAppsAndWhenTurnedOffAndNoLeavesItUnlocked() throws Exception {
        installApp(GAME, "Game");
        // No dialog is offered for an update, for an app already locked, or with new-app alerts
        // off; each case is checked before the next setting changes.
        packageAdded(true);
        assertNull(nextActivity());
        DatabaseManager.lockApp(GAME);
        packageAdded(false);
        assertNull(nextActivity());
        DatabaseManager.unlockApp(GAME);
        SharedPrefsManager.putBoolean(DataVariables.NOTIFY_NEW_APP_INSTALLED, false);
        packageAdded(false);
        assertNull(nextActivity());

        // Opened directly, the dialog's No button closes it without locking.
        start(NewAppInstalledDialogActivity.class, new Intent().putExtra("packageName", GAME));
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(DatabaseManager.isAppLocked(GAME));
    }

    @Test
    public void launcherLocksAndUnlocksAppsAndGetsTheList() {
        DatabaseManager.setPIN("1234");
        installApp(GAME, "Game");
        // With PIN 1234 set, a launcher lock request locks the app and broadcasts the updated list
        // back.
        Intent lockRequest = new Intent(APIKeys.LAUNCHER_REQUEST_LOCK).putExtra(APIKeys.LOCKTHISAPP_EXTRA_KEY, GAME);
        app().sendBroadcast(lockRequest);
        idle();
        assertTrue(DatabaseManager.isAppLocked(GAME));
        assertEquals("Game locked", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(GAME), lastLockedListSent());

        // The same request for an already locked app opens UnlockAppDialogActivity instead, and
        // only Yes there unlocks.
        app().sendBroadcast(lockRequest);
        idle();
        start(UnlockAppDialogActivity.class, nextActivity());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(DatabaseManager.isAppLocked(GAME));
        assertEquals("Game unlocked", ShadowToast.getTextOfLatestToast());
        assertTrue(lastLockedListSent().isEmpty());

        DatabaseManager.lockApp("com.example.chat");
        final List<Intent> heard = new ArrayList<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(APIKeys.LOCKEDAPPS_REQUEST));
        app().sendBroadcast(new Intent(APIKeys.LAUNCHER_REQUEST));
        idle();
        // The list is broadcast either way, but the test's receiver hears it only once the app
        // holds LAUNCHER_API, so the reply reaches only holders of that permission; Manifest here
        // is the app's own class in this package.
        assertEquals(Arrays.asList("com.example.chat"), lastLockedListSent());
        assertTrue(heard.isEmpty());
        shadowOf(app()).grantPermissions(Manifest.permission.LAUNCHER_API);
        app().sendBroadcast(new Intent(APIKeys.LAUNCHER_REQUEST));
        idle();
        assertEquals(1, heard.size());
    }

    @Test
    public void lockRequestBeforeAnyPinOpensTheFirstStart() {
        // With no PIN yet, a lock request opens the first-start flow and locks nothing.
        app().sendBroadcast(new Intent(APIKeys.LAUNCHER_REQUEST_LOCK).putExtra(APIKeys.LOCKTHISAPP_EXTRA_KEY, GAME));
        idle();
        assertEquals(".activities.StartUpActivity", nextActivityName());
        assertFalse(DatabaseManager.isAppLocked(GAME));
    }

    @Test
    public void versionOneLocksAreMigratedOnceAtStart() {
        // Version one stored locks as one string of space-separated package names; a last version
        // of 0 makes onCreate split it into two entries and record version 2.
        SharedPrefsManager.putString("mail", "user@example.com");
        SharedPrefsManager.putString("lockedappskey", "com.example.chat com.example.mail");
        DatabaseManager.setLastAppVersion(0);
        app().onCreate();
        assertEquals(Arrays.asList("com.example.chat", "com.example.mail"), DatabaseManager.getLockedApps());
        assertEquals(2, DatabaseManager.getLastAppVersion());

        // Unlocking and forcing version 0 again does not bring CHAT back, so the old string is not
        // applied a second time.
        DatabaseManager.unlockApp("com.example.chat");
        DatabaseManager.setLastAppVersion(0);
        app().onCreate();
        assertFalse(DatabaseManager.isAppLocked("com.example.chat"));
    }

    @Test
    public void lockListKeepsEachAppOnceAndSwitchLockFlips() {
        // Locking twice keeps one entry, unlocking an app never locked is accepted, and switchLock
        // removes a locked app or adds an unlocked one.
        DatabaseManager.lockApp("com.example.a");
        DatabaseManager.lockApp("com.example.a");
        DatabaseManager.lockApp("com.example.b");
        assertEquals(2, DatabaseManager.getLockedAppCount());
        DatabaseManager.unlockApp("com.example.c");
        DatabaseManager.switchLock("com.example.a");
        assertEquals(Arrays.asList("com.example.b"), DatabaseManager.getLockedApps());
        DatabaseManager.switchLock("com.example.a");
        assertTrue(DatabaseManager.isAppLocked("com.example.a"));
        DatabaseManager.unlockApp("com.example.b");
        assertEquals(Arrays.asList("com.example.a"), DatabaseManager.getLockedApps());
    }
}
