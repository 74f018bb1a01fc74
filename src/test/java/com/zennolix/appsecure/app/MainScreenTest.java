/*
 * Opens MainActivityWithDrawer and checks where each button leads, then opens the app list inside
 * it and checks rows, order, filtering and lock toggling. The recommended-apps question decides
 * what shows first. Tests calling setLockRecommendApps beforehand reach the list directly, while
 * the others must answer the dialog covering it. openAppList and shownApps start the screen and
 * read back each visible row's label, so every list check compares labels in display order. Locks
 * are read back through DatabaseManager, and lock changes also appear as APP_LOCKED broadcasts.
 */
package com.zennolix.appsecure.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.zennolix.appsecure.app.activities.MainActivityWithDrawer;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.engine.lock.ForegroundMonitor;
import com.zennolix.appsecure.app.fragments.AboutFragment;
import com.zennolix.appsecure.app.fragments.AppListFragment;
import com.zennolix.appsecure.app.fragments.ExtraSecurityFragment;
import com.zennolix.appsecure.app.fragments.SettingsFragment;
import com.zennolix.appsecure.app.fragments.ThemesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and its app list.
 */
public class MainScreenTest extends AppDriver {

    /**
     * The list is shown inside the same activity rather than a new one, so the returned activity
     * is the one to query.
     */
    private static MainActivityWithDrawer openAppList() {
        MainActivityWithDrawer main = start(MainActivityWithDrawer.class);
        main.findViewById(R.id.app_list).performClick();
        idle();
        return main;
    }

    /**
     * A RecyclerView creates row views only when laid out, so it is measured and laid out at 320
     * by 2000 pixels, tall enough for the rows these tests install; rows past that height would be
     * missing from the result.
     */
    private static List<String> shownApps(MainActivityWithDrawer main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.app_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.list_app_name_textview)).getText().toString());
        }
        return names;
    }

    @Test
    public void mainScreenButtonsOpenTheirScreensAndBackLeavesThroughExit() {
        MainActivityWithDrawer main = start(MainActivityWithDrawer.class);
        // Opening the main screen also starts ForegroundMonitor.
        assertEquals(ForegroundMonitor.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The more-apps link is empty here, and that is the state the more_app check below runs
        // in.
        assertTrue(AdData.data_more_app_link.isEmpty());

        // Buttons and screens are paired by index; each screen class, despite its Fragment suffix,
        // is launched as an activity.
        int[] buttons = {R.id.extra_security, R.id.theme_color, R.id.setting, R.id.about_version};
        Class<?>[] screens = {ExtraSecurityFragment.class, ThemesFragment.class, SettingsFragment.class, AboutFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.more_app).performClick();
        assertEquals(Intent.ACTION_VIEW, nextActivity().getAction());
        // From here Robolectric refuses to start an activity nothing handles, as on a device
        // without a store, and the privacy button answers that failure with a toast.
        shadowOf(app()).checkActivities(true);
        main.findViewById(R.id.privacy).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // Back on the home screen goes through ExitActivity and finishes this one.
        main.onBackPressed();
        assertEquals(".ExitActivity", nextActivityName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void appListButtonShowsTheListOnItsBackgroundAndBackReturnsHome() {
        // Marks the recommended-apps question as answered, so no dialog covers the list.
        DatabaseManager.setLockRecommendApps();
        MainActivityWithDrawer main = openAppList();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof AppListFragment);
        // While the list is shown the main image takes the color_back background, the toolbar
        // appears and the button layout turns invisible but keeps its space.
        assertEquals(ContextCompat.getColor(main, R.color.color_back),
                ((ColorDrawable) main.findViewById(R.id.main_image).getBackground()).getColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bt_layout).getVisibility());

        // Back from the list restarts the main screen instead of leaving the app.
        main.onBackPressed();
        assertEquals(".activities.MainActivityWithDrawer", nextActivityName());
    }

    @Test
    public void appListOpensAfterTheScreenIsRecreatedAndLoadsAgainAfterAPauseMidLoad() {
        DatabaseManager.setLockRecommendApps();
        installApp("com.example.zebra", "Zebra");
        final List<Runnable> backgroundWork = new ArrayList<>();
        // AsyncTask background work is queued here instead of run, so the test decides when each
        // load finishes relative to pause and resume.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                backgroundWork.add(command);
            }
        });
        // The activity is recreated before use, so the app list must open from a rebuilt activity.
        ActivityController<MainActivityWithDrawer> screen = Robolectric.buildActivity(MainActivityWithDrawer.class).setup().recreate();
        screen.get().findViewById(R.id.app_list).performClick();
        idle();
        // The load started by the click completes while the screen is paused; resuming queues
        // another load, the last task, and running it fills the list. The single Zebra row shows
        // the resumed load is the one displayed.
        screen.pause();
        for (Runnable work : backgroundWork) {
            work.run();
        }
        idle();
        screen.resume();
        backgroundWork.get(backgroundWork.size() - 1).run();
        idle();
        assertEquals(Arrays.asList("Zebra"), shownApps(screen.get()));
    }

    @Test
    public void appListShowsLaunchableAppsByLabelAndTapTogglesTheLock() {
        DatabaseManager.setLockRecommendApps();
        installApp("com.example.zebra", "Zebra");
        // A SpannableString label checks that labels are compared as text, whatever their type.
        installApp("com.example.alpha", new SpannableString("alpha"));
        MainActivityWithDrawer main = openAppList();
        // Rows are ordered by label ignoring case: in plain String order Zebra would come first,
        // since Z is 90 and a is 97.
        assertEquals(Arrays.asList("alpha", "Zebra"), shownApps(main));

        RecyclerView list = (RecyclerView) main.findViewById(R.id.app_recyclerview);
        list.getChildAt(0).performClick();
        // Advances the main looper clock by 200 ms after each tap before the lock state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(DatabaseManager.isAppLocked("com.example.alpha"));
        // A lock change is announced by an APP_LOCKED broadcast; a second tap on the same row
        // unlocks.
        assertEquals("APP_LOCKED", shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(DatabaseManager.isAppLocked("com.example.alpha"));
    }

    @Test
    public void yesToRecommendedAppsLocksThemAndTheListKeepsOneLockReceiver() {
        ActivityController<MainActivityWithDrawer> screen = Robolectric.buildActivity(MainActivityWithDrawer.class).setup();
        screen.get().findViewById(R.id.app_list).performClick();
        // Without an earlier answer the list opens under the recommended-apps dialog, whose
        // positive button is pressed next.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Yes locks the recommended set, which includes WhatsApp, and records the question as
        // answered.
        assertTrue(DatabaseManager.isAppLocked("com.whatsapp"));
        assertTrue(DatabaseManager.getLockRecommendApps());
        assertEquals(screen.get().getString(R.string.recommended_apps_locked), ShadowToast.getTextOfLatestToast());
        // Exactly one APP_LOCKED receiver is registered while the list is open, even after the
        // dialog locks apps, and destroying the activity removes it.
        assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent("APP_LOCKED")).size());
        screen.destroy();
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("APP_LOCKED")).isEmpty());
    }

    @Test
    public void noToRecommendedAppsThenLockedTabAndPackageSearchFilterTheList() {
        installApp("com.example.memo", "Notes");
        installApp("com.example.zebra", "Zebra");
        DatabaseManager.lockApp("com.example.zebra");
        MainActivityWithDrawer main = openAppList();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No leaves WhatsApp unlocked but still records the question as answered.
        idle();
        assertTrue(DatabaseManager.getLockRecommendApps());
        assertFalse(DatabaseManager.isAppLocked("com.whatsapp"));

        // The locked tab shows only locked apps; the all tab shows both installed apps again.
        main.findViewById(R.id.filter_tab_lockedapps).performClick();
        assertEquals(Arrays.asList("Zebra"), shownApps(main));
        main.findViewById(R.id.filter_tab_allapps).performClick();
        assertEquals(Arrays.asList("Notes", "Zebra"), shownApps(main));

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The query matches package names, ignoring case: MEMO finds com.example.memo, labelled
        // Notes, while notes matches no package and shows nothing.
        search.setQuery("MEMO", false);
        assertEquals(Arrays.asList("Notes"), shownApps(main));
        search.setQuery("notes", false);
        assertEquals(new ArrayList<String>(), shownApps(main));
    }
}
