/*
 * Keeps one Context in a static field once init is called.
 */
package com.zennolix.appsecure.app;

import android.content.Context;

public class AppContextHelper {

    public static Context APP_CONTEXT;

    public static void init(Context context) {
        APP_CONTEXT = context;
    }

}
