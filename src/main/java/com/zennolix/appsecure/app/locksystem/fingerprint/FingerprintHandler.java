/*
 * Runs one fingerprint authentication on API 23 and up, and turns each outcome into a broadcast
 * whose action is a FingerprintStates value and whose "message" extra carries the text. startAuth
 * stores its cancellation signal in a static field, so stopListening can cancel the latest session
 * from anywhere. A static flag lets onAuthenticationError skip the error that this requested
 * cancel raises.
 */
package com.zennolix.appsecure.app.locksystem.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;

import com.zennolix.appsecure.app.R;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private static CancellationSignal mCancellationSignal;
    private static boolean mSelfCancelled;
    private Context appContext;

    /**
     * Constructor
     *
     * @param context applications context to be used by fingerprint
     */
    public FingerprintHandler(Context context) {
        appContext = context;
    }

    public static void stopListening() {
        if (mCancellationSignal != null) {
            // The flag is set before cancel() so the error callback that follows the cancel is
            // suppressed.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            // Clearing the field makes a second stopListening call do nothing.
            mCancellationSignal = null;
        }
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission no session starts and no broadcast is ever sent.
            return;
        }

        mCancellationSignal = new CancellationSignal();
        // Reset so that errors from this new session are reported again.
        mSelfCancelled = false;
        manager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);

    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        // A cancel that stopListening asked for is no failed attempt.
        if (!mSelfCancelled) {
            sendFingerprintBroadcast(FingerprintStates.FINGERPRINT_WRONG, errString.toString());
        }

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
        // Help hints are broadcast as FINGERPRINT_WRONG, so receivers see them the same way as
        // failed matches.
        sendFingerprintBroadcast(FingerprintStates.FINGERPRINT_WRONG, helpString.toString());
    }


    @Override
    public void onAuthenticationFailed() {
        sendFingerprintBroadcast(FingerprintStates.FINGERPRINT_WRONG, appContext.getString(R.string.authentication_failed));
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        sendFingerprintBroadcast(FingerprintStates.FINGERPRINT_SUCCESFULL, appContext.getString(R.string.authentication_succeeded));
    }

    private void sendFingerprintBroadcast(String action, String reason) {

        Intent intent = new Intent();

        intent.setAction(action);
        intent.putExtra("message", reason);
        // The intent names only an action, so any receiver registered for that action gets it.
        appContext.sendBroadcast(intent);
    }
}
