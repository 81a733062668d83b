package com.jalrorel.game.farmfrenzy.freemium;

/**
 * <p>
 * An interface for obfuscators. Obfuscators are used to make it more difficult
 * to tamper with cached LicenseResponse data.
 * <p>
 * If you are considering implementing an obfuscator, we recommend that you make
 * it difficult or impossible for an attacker to use automated techniques to
 * intercept the underlying cached LicenseResponse in the SharedPreferences. A
 * naive implementation of an Obfuscator might use a fixed encryption key and
 * initialization vector, but that would make it possible for an attacker to
 * build a query to the cache with the correct hash and encrypted SharedPrefix
 * key/value pairs.
 * 
 */

public interface Obfuscator {
	/**
	 * Deobfuscates an obfuscated string.
	 * 
	 * @param original
	 *            the original string to be expanded
	 * @return a deobfuscated string
	 * @throws ValidationException
	 *             if there was any problem when decrypting the data (invalid
	 *             padding, bad initialization vector, etc)
	 */
	String unobfuscate(String original) throws ValidationException;

	/**
	 * Obfuscates a string (or encrypts it with a symmetric key)
	 * 
	 * @param original
	 *            the string to be obfuscated
	 * @return the obfuscated string
	 */
	String obfuscate(String original);
}
