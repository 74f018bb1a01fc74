/*
 * Static flags and a back-navigation marker shared across the app's screens.
 */
package com;

public class Util {

   public static int onBackValue;
    public static boolean pattern_vibration_value=true;
    public static boolean hide_pattern_value=false;
    public static boolean app_alert_value=true;
}
