/*
 * Static helpers that check and request the access the app locker relies on: an enabled
 * accessibility service, permission to draw overlays, and the account and coarse location runtime
 * permissions. The accessibility, overlay and combined request methods first check the matching
 * state. They open a settings screen or permission dialog only when that access is missing, so
 * repeat calls do nothing once it is granted.
 */
package com.zennolix.appsecure.app.permissionhelper;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.engine.lock.ForegroundMonitor;

import java.util.List;

public class PermissionManager {

    /**
     * Looks for this app's monitor among the enabled services of every feedback type by comparing
     * each id with its component id in package/.Class form. Returns false when the list is empty
     * or no id matches.
     */
    public static boolean isAccessibilityEnabled(Context mContext)
    {
        AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        boolean isEnabled = false;
        for (AccessibilityServiceInfo service : runningServices) {
            if (("com.zennolix.appsecure.app/.engine.lock.ForegroundMonitor").equals(service.getId())) {
                isEnabled = true;
                break;
            }
        }
        return isEnabled;
    }

    /**
     * Logs the id of each installed service, enabled or not, at info level under the tag SERVICE:.
     */
    public static void logInstalledAccessiblityServices(Context mContext){
        AccessibilityManager accessibilityManager = (AccessibilityManager)mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServices = accessibilityManager.getInstalledAccessibilityServiceList();
        for (AccessibilityServiceInfo service : runningServices) {
            Log.i("SERVICE:", service.getId());
        }
    }

    /**
     * Does nothing if the monitor is already enabled. Otherwise it starts the monitor service,
     * opens the system accessibility settings and shows a long toast.
     */
    public static void requestAccesibility(Context mContext){
        if (isAccessibilityEnabled(mContext)==false){
            mContext.startService(new Intent(mContext, ForegroundMonitor.class));
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // Needed because mContext may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            Toast.makeText(mContext,R.string.request_accesibility_toast,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Settings.canDrawOverlays exists only from Marshmallow on, so callers must check the OS
     * version first, as isOverlayEnabled does. The package: URI opens the overlay screen for this
     * app directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Activity activity){
        if (!Settings.canDrawOverlays(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
            Toast.makeText(activity,R.string.request_overlay_toast,Toast.LENGTH_LONG).show();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isOverlayEnabled(Context context){
        //if device OS is before Marshmallow - return true
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else return Settings.canDrawOverlays(context);
    }

    /**
     * Asks without checking first. The outcome arrives later in the activity's permission-result
     * callback, tagged with requestCode.
     */
    public static void requestGetAccountsPermission(Activity activity, int requestCode){
        String[] permissions={Manifest.permission.GET_ACCOUNTS};
        ActivityCompat.requestPermissions(activity,permissions, requestCode);
    }

    public static boolean isGetAccountsPermissionGiven(Activity activity){
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermisson(Activity activity, int requestCode){
        String[] permissions={Manifest.permission.ACCESS_COARSE_LOCATION};
        ActivityCompat.requestPermissions(activity, permissions , requestCode);
    }

    public static boolean isGetLocationPermissionGiven(Context context){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Each branch re-runs the checks, but the dialog is asynchronous and the grant state does not
     * change in between, so at most one branch fires. With neither granted, it asks for accounts,
     * contacts and location together. With only accounts held, it asks for location, and with only
     * location held, it asks for accounts. For example, with accounts granted and location denied,
     * only ACCESS_COARSE_LOCATION is requested. With both held nothing happens, and READ_CONTACTS
     * is requested only in the first case.
     */
    public static void requestAllManifestPermissions(Activity activity, int requestCode){
        if(isGetAccountsPermissionGiven(activity)==false && isGetLocationPermissionGiven(activity)==false){
            String[] permissions={Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_CONTACTS,Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        if(isGetAccountsPermissionGiven(activity) && isGetLocationPermissionGiven(activity)==false){
            String[] permissions={Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        if(isGetAccountsPermissionGiven(activity)==false && isGetLocationPermissionGiven(activity)){
            String[] permissions={Manifest.permission.GET_ACCOUNTS};
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
