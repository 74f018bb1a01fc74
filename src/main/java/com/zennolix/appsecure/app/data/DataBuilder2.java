package com.zennolix.appsecure.app.data;

import android.content.pm.PackageInfo;

import com.zennolix.appsecure.app.AppContextHelper;

import java.util.List;

public class DataBuilder2 {

    /**
     * Every installed package; the app list keeps only the launchable ones.
     */
    public static List<PackageInfo> getAppList() {
        return AppContextHelper.APP_CONTEXT.getPackageManager().getInstalledPackages(0);
    }
}
