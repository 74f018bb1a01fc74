package com.zennolix.appsecure.app.locksystem.lockpattern.util;

import android.content.Context;

import com.zennolix.appsecure.app.locksystem.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * The pattern encrypter interface. This is meant to laverage the way a pattern will persist.
 */
public interface IEncrypter {

	/**
	 * Encrypts the pattern.
	 *
	 * @param context The context
	 * @param pattern The pattern domain
	 * @return Returns the encrypted pattern in a character array.
	 */
	char[] encrypt(Context context, List<LockPatternView.Cell> pattern);

	/**
	 * Decrypts the pattern.
	 *
	 * @param context          The context
	 * @param encryptedPattern The encrypted pattern in a character array.
	 * @return Returns a pattern domain (cells list).
	 */
	List<LockPatternView.Cell> decrypt(Context context, char[] encryptedPattern);

}
