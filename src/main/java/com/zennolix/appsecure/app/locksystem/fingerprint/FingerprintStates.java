package com.zennolix.appsecure.app.locksystem.fingerprint;

/**
 * Class for managing different states of fingerprint system
 *
 */

public class FingerprintStates {
    //Fingerprint reader returned a 'wrong authentication' state
    public static final String FINGERPRINT_WRONG = "FINGERPRINT_WRONG";
    //Fingerprint reader returned a 'success' state
    public static final String FINGERPRINT_SUCCESFULL = "FINGERPRINT_SUCCESFULL";


}
