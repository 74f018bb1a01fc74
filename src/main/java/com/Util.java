package com;

public class Util {

   /**
    * Set to 10 on the main screen and 0 after opening the app list.
    */
   public static int onBackValue;
    public static boolean vibration_detection_value=true;
    public static boolean pattern_detection_value=false;
    public static boolean app_alert_value=true;
}
