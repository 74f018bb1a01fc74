/*
 * Compares the app version stored on the last run with the current one and runs migration steps
 * when they differ. A stored version of 0 is treated as a first launch. If old-format preferences
 * exist, apps locked by the older version are copied into DatabaseManager once, guarded by a
 * completion flag. The current version is then stored whether or not anything ran.
 */
package com.zennolix.appsecure.app.engine.onupdate;

import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.data.SharedPrefsManager;
import com.zennolix.appsecure.app.utils.Helper;

public class OnUpdateEvent {

    private static int currentAppVersion;
    private static int lastAppVersion;

    public static void init() {
        lastAppVersion = DatabaseManager.getLastAppVersion();
        currentAppVersion = Helper.getAppVersion();

        if (lastAppVersion != currentAppVersion) {
            // Only case 0 is handled; any other version change just updates the stored version.
            switch (lastAppVersion) {
                case 0:
                    firstLaunch();

                    if (isFromVersionOne() && !DatabaseManager.getVersionOneUpdateCompleted()) {
                        versionOneToTwoUpdate();
                    }

                    break;
            }
        }
        DatabaseManager.setLastAppVersion(Helper.getAppVersion());
    }

    private static void firstLaunch() {
        // do something special in first launch here
    }

    private static boolean isFromVersionOne() {
        // A "mail" preference other than the default "nomail" is taken as the sign that the older
        // version was installed.
        return !SharedPrefsManager.getString("mail", "nomail").equals("nomail");
    }

    private static void versionOneToTwoUpdate() {
        // For example, "a.b c.d" yields two package names. With no stored value, the default
        // "-nothing-" becomes one entry and is passed to lockApp as it is.
        String[] lockedApps = SharedPrefsManager.getString("lockedappskey", "-nothing-").split(" ");
        for (String app : lockedApps) {
            DatabaseManager.lockApp(app);
        }

        DatabaseManager.setVersionOneUpdateCompleted();
    }
}
