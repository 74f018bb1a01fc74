package com.zennolix.appsecure.app.locksystem.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zennolix.appsecure.app.AppContextHelper;

/**
 * Checks if a fingerprint reader is supported in
 * current device and holds configurations for it
 *
 */

public class FingerprintSupport {

    /**
     * Checks if fingerprint reader is supported in
     * current device
     *
     * @return true if the fingerprint service exists, the permission is
     * granted and fingerprint hardware is detected, otherwise false.
     */
    public static boolean isFingerprintSupported() {

        boolean support = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) AppContextHelper.APP_CONTEXT.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && ContextCompat.checkSelfPermission(AppContextHelper.APP_CONTEXT, Manifest.permission.USE_FINGERPRINT)
                    == PackageManager.PERMISSION_GRANTED) {
                if (!fingerprintManager.isHardwareDetected()) {
                    support=false;
                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                    support=true;
                } else {
                    support = true;
                }
            }
        }
        Log.w("fingerprint support?", support +" " );
        return support;

    }
}
