/*
 * Robolectric base class for the app tests. Before each test it resets the shared static fields to
 * fresh process values and makes async tasks run inline. It also offers helpers that start
 * activities, read and consume started intents, drain the main looper, press PIN keys, draw
 * patterns through dot centres, and install launchable apps into the package manager.
 */
package com.zennolix.appsecure.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.Util;
import com.zennolix.appsecure.app.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app as Robolectric starts it, and a user's taps, PIN keys and pattern
 * strokes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    /**
     * Indexed by digit, so enterPin finds a key with digit - '0'. A char other than '0' to '9'
     * falls outside the array and throws.
     */
    private static final int[] PIN_KEYS = {R.id.pin_button_0, R.id.pin_button_1, R.id.pin_button_2,
            R.id.pin_button_3, R.id.pin_button_4, R.id.pin_button_5, R.id.pin_button_6,
            R.id.pin_button_7, R.id.pin_button_8, R.id.pin_button_9};

    @Before
    public void resetProcessState() {
        // The sandbox keeps static fields between tests; a real process starts with these values.
        StaticStats.TOKEN_FOR_LOCK = StaticStats.TOKEN_CORRUPTER = "none";
        StaticStats.LAST_UNLOCKED = StaticStats.LAST_LOCKED = StaticStats.LAST_LAUNCHED = "none";
        Util.onBackValue = 0;
        Util.hide_pattern_value = false;
        Util.pattern_vibration_value = Util.app_alert_value = true;
        AdData.data_more_app_link.clear();
        // Each task runs on the calling thread, so its result is in place when the call that
        // started it returns.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        // setup drives the activity through create, start, post create, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static Intent nextActivity() {
        // Each call removes the intent it returns, and null means none is left. nextActivityName
        // calls this too, so calling both consumes two intents.
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static String nextActivityName() {
        Intent next = nextActivity();
        // Inside the app package the short name is relative, such as ".ExitActivity"; it is null
        // when no intent or no component is present.
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, such as posted view work, before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void enterPin(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            root.findViewById(PIN_KEYS[digit - '0']).performClick();
        }
    }

    /**
     * Draws through the given dots, numbered 1 to 9 from the top left, and lifts the finger.
     */
    protected static void draw(LockPatternView view, int... dots) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // These points match LockPatternView's dot centres: dot 6 gives column (5 % 3) + 0.5 =
            // 2.5 and row 5 / 3 + 0.5 = 1.5 thirds of the size. The view must be laid out, or
            // every point is 0.
            float x = ((dots[i] - 1) % 3 + 0.5f) * view.getWidth() / 3;
            float y = ((dots[i] - 1) / 3 + 0.5f) * view.getHeight() / 3;
            // The first dot is a down event and the rest are moves without history, so only the
            // listed dots are added; draw(1, 3) yields just dots 1 and 3. The up event repeats the
            // last point, so a single dot gets a down and an up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /**
     * Installs an app with a launcher entry, as the app list sees installed apps.
     */
    protected static void installApp(String packageName, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // The app also gets an activity with a MAIN and LAUNCHER filter, so queries for launchable
        // activities include it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }
}
