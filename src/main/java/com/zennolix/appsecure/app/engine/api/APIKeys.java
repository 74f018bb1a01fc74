/*
 * Action names and extra keys shared by the receiver, the foreground monitor and the launcher on
 * the other side of the broadcasts.
 */
package com.zennolix.appsecure.app.engine.api;

public class APIKeys {

    public static final String LOCKAPPS_EXTRA_KEY = "lockedapps";

    // requests sent to this app
    public static final String LAUNCHER_CHECK_PIN = "launcher.checkpin";
    public static final String LAUNCHER_REQUEST_LOCK = "launcher.request.lock";
    public static final String LAUNCHER_REQUEST ="launcher.request";
    public static final String LOCKTHISAPP_EXTRA_KEY = "lockthisapp";


    /**
     * Actions and extras this app sends out. For example, ForegroundMonitor sends APP_LAUNCHED
     * with the package under LAUNCHED_APP, and the locked-app list goes out under
     * LOCKEDAPPS_REQUEST with LOCKAPPS_EXTRA_KEY.
     */
    public static final String APP_LOCKED = "applocker.lock";
    public static final String APP_LAUNCHED = "applocker.launched";
    public static final String APP_UNLOCKED = "applocker.unlocked";
    public static final String LOCKEDAPPS_REQUEST = "lockedapps.request";
    public static final String LAUNCHER_REQUEST_CHECK_PIN = "launcher.request.checkpin";
    public static final String LOCKED_APP = "locked_app";
    public static final String LAUNCHED_APP = "launched_app";
    public static final String UNLOCKED_APP = "unlocked_app";


}
