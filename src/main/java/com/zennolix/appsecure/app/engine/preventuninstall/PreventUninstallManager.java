/*
 * Controls uninstall protection in two independent ways. One adds package installer packages to
 * DatabaseManager's locked list or removes them. The other activates this app as a device admin
 * through DevicePolicyManager or removes it. init must run before any admin method, because the
 * static manager and admin component are set only there. The switch methods toggle each mechanism
 * according to its own reader.
 */
package com.zennolix.appsecure.app.engine.preventuninstall;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zennolix.appsecure.app.AppContextHelper;
import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;

public class PreventUninstallManager {

    /**
     * Null until init runs; every admin method dereferences it.
     */
    private static DevicePolicyManager mDevicePolicyManager;
    private static ComponentName mDeviceAdmin;

    public static void init() {
        mDevicePolicyManager = (DevicePolicyManager) AppContextHelper.APP_CONTEXT
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDeviceAdmin = new ComponentName(AppContextHelper.APP_CONTEXT, DeviceAdminHelper.class);
    }

    public static boolean isPreventUninstallEnabled() {
        // Counts as enabled if either installer package is locked; getLockedApps is called once
        // per name.
        return (DatabaseManager.getLockedApps().contains("com.android.packageinstaller")
                || DatabaseManager.getLockedApps().contains("com.google.android.packageinstaller"));
    }

    public static void setEnabled() {
        DatabaseManager.lockApp("com.android.packageinstaller");
        DatabaseManager.lockApp("com.google.android.packageinstaller");
        // com.android.vending is locked here, but isPreventUninstallEnabled does not check it and
        // setDisabled does not unlock it.
        DatabaseManager.lockApp("com.android.vending");
    }

    public static void setDisabled() {
        DatabaseManager.unlockApp("com.android.packageinstaller");
        DatabaseManager.unlockApp("com.google.android.packageinstaller");
    }

    public static void switchState(Activity activity) {
        if (isPreventUninstallEnabled()) {
            setDisabled();
        } else {
            setEnabled();
        }
    }

    public static void switchAdminState(Activity activity) {
        if (getAdminEnabled()) {
            setAdminDisabled();
        } else {
            setAdminEnabled(activity);
        }
    }

    public static void setAdminDisabled() {
        // Removal happens directly, without a system confirmation screen.
        mDevicePolicyManager.removeActiveAdmin(mDeviceAdmin);
    }

    public static boolean getAdminEnabled() {
        return mDevicePolicyManager.isAdminActive(mDeviceAdmin);
    }

    public static void setAdminEnabled(Activity activity) {
        // Activation opens the system screen where the user must confirm, with the explanation
        // string shown. getAdminEnabled stays false until the user accepts.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                activity.getString(R.string.prevent_uninstall));
        // SINGLE_TOP reuses the confirmation activity if it is already on top instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
