package com.zennolix.appsecure.app.engine.preventuninstall;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that PreventUninstallManager turns on and off.
 */
public class DeviceAdminHelper extends DeviceAdminReceiver {
}
