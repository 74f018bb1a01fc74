package com.zennolix.appsecure.app.locksystem.lockpattern.util;

/**
 * Android Lock Pattern library constants
 *
 */
public class Alp {

    /**
     * The friendly library name
     */
    public static final String LIB_NAME = "android-lockpattern";

    /**
     * The library version name
     */
    public static final String LIB_VERSION_NAME = "4.0.0";

    /**
     * The library unique UID.
     */
    public static final String UID = "a6eedbe5-1cf9-4684-8134-ad4ec9f6a131";

    /**
     * Private constructor to prevent instantiation to this class
     */
    private Alp() {}

}
