/*
 * Static string fields shared across the app, each starting as the text none.
 */
package com.zennolix.appsecure.app;

public class StaticStats {

    public static String TOKEN_CORRUPTER = "none";
    public static String TOKEN_FOR_LOCK = "none";
    public static String LAST_LAUNCHED = "none";
    public static String LAST_LOCKED = "none";
    public static String LAST_UNLOCKED = "none";

}
