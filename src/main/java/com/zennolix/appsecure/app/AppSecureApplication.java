/*
 * Sets up the app context helper when the process starts, then the uninstall prevention and update
 * event engines, in that order.
 */
package com.zennolix.appsecure.app;

import android.app.Application;

import com.zennolix.appsecure.app.engine.onupdate.OnUpdateEvent;
import com.zennolix.appsecure.app.engine.preventuninstall.PreventUninstallManager;

public class AppSecureApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHelper.init(this);
        PreventUninstallManager.init();
        OnUpdateEvent.init();
    }
}
