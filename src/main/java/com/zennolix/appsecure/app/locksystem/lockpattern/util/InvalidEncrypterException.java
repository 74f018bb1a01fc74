package com.zennolix.appsecure.app.locksystem.lockpattern.util;

/**
 * Exception thrown when an invalid pattern encrypter is used
 *
 */
public class InvalidEncrypterException extends RuntimeException {

	/** The serial version UID */
	private static final long serialVersionUID = -1709666714042537187L;

}
