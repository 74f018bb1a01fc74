package com.zennolix.appsecure.app.data;

/**
 * Preference keys shared by the screens and the lock service.
 */
public class DataVariables {

    public static final String PATTERN_KEY = "PATTERN_KEY";
    public static final String HIDE_PATTERN = "HIDE_PATTERN";
    public static final String PATTERN_VIBRATION = "PATTERN_VIBRATION";
    public static final String LOCK_TYPE = "LOCK_TYPE";
    public static final String NOTIFY_NEW_APP_INSTALLED = "NOTIFY_NEW_APP_INSTALLED";
}
