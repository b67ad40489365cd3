package com.norvivan.transit.tsep;

import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * This class is having common crypto and padding methods
 * 
 */
public class TransITCrypt {

	// TODO : Generic method to convert bytes to hex string
	/**
	 * Converts an array of byte data to hex string data
	 * 
	 * @param data
	 *            - Sets the the byte data
	 * @return hex string data
	 */
	private static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}
		int len = data.length;
		String str = "";
		for (int i = 0; i < len; i++) {
			// Each byte must be exactly two hex chars so hexToBytes can read it back in pairs, for
			// example 0x0A gives "0a". Output is lowercase.
			if ((data[i] & 0xFF) < 16) {
				str = str
						+ "0"
						+ Integer.toHexString(data[i] & 0xFF);
			} else {
				str = str + Integer.toHexString(data[i] & 0xFF);
			}
		}
		return str;
	}

	// TODO : Generic method to convert hex string to bytes
	/**
	 * Converts an hex string to byte array data
	 * 
	 * @param str
	 *            - Sets the hex string data
	 * @return byte array data
	 */

	private static byte[] hexToBytes(String str) {
		if (str == null) {
			return null;
		}
		// Strings shorter than 2 give null. With odd lengths the last character is ignored, and
		// non-hex pairs throw NumberFormatException.
		if (str.length() < 2) {
			return null;
		}
		int len = str.length() / 2;
		byte[] buffer = new byte[len];
		for (int i = 0; i < len; i++) {
			buffer[i] = (byte) Integer
					.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return buffer;
	}

	// TODO : Generic method to modify or change string length and pad given pad
	// character at end of string
	/**
	 * Fills the pad char at right end direction of input string using to length
	 * 
	 * @param inString
	 *            - Sets the string
	 * @param toLength
	 *            - Sets the to length
	 * @param padChar
	 *            - Sets the pad char
	 * @return String
	 */
	public static String asPaddedAtEndString(String inString, int toLength,
			char padChar) {
		String padStr = "";

		// if the string is not present, than nothing to pad, just return
		if (inString == null) {
			// Null gives "", not a padded string, so callers relying on a fixed width get a
			// shorter result.
			return "";
		}

		// if given string length is equal to requested length, no need to make
		// it padded, just return the same
		if (toLength == inString.length()) {
			return inString;
		}

		// if requested length is less than given input string length, just
		// return the sub string
		if (toLength < inString.length()) {
			// A longer input keeps its last toLength characters, for example "ABCDEF" with 4 gives
			// "CDEF".
			return inString.substring(inString.length() - toLength);

		}

		// make the string padded
		for (int i = 0; i < (toLength - inString.length()); i++) {
			padStr = padStr + padChar;
		}

		return inString + padStr;
	}

	// TODO : Generic method to modify or change string and pad given pad
	// character at front of string
	/**
	 * Fills the pad char at left end direction of input string using to length
	 * 
	 * @param inString
	 *            - Sets the string
	 * @param toLength
	 *            - Sets the to length
	 * @param padChar
	 *            - Sets the pad char
	 * @return String
	 */
	public static String asPaddedAtFrontString(String inString, int toLength,
			char padChar) {
		String padStr = "";

		// if the given string is not given, nothing to pad
		if (inString == null) {
			return "";
		}

		// if given string length is equal to requested length, there is no need
		// to pad it
		if (toLength == inString.length()) {
			return inString;
		}

		// if requested length is less than given input string length, just
		// return sub string
		if (toLength < inString.length()) {
			// A longer input is cut from the front, keeping the rightmost toLength characters, the
			// same as asPaddedAtEndString.
			return inString.substring(inString.length() - toLength);

		}

		// Pad the string
		for (int i = 0; i < (toLength - inString.length()); i++) {
			padStr = padStr + padChar;
		}

		return padStr + inString;
	}

	// TODO : Generic method to encrypt given text using given domain key
	/**
	 * This method will encrypt the given text using the AES/CBC/NoPadding
	 * algorithm with the first 16 characters of the given domain key as key
	 * and IV
	 * 
	 * @param plainText
	 *            - Sets the plain text
	 * @param domainKey
	 *            - Sets the domain key
	 * @return String - Encrypted Data
	 * @throws Exception
	 */
	public static String encryptText(String plainText, String domainKey)
			throws Exception {
		// sEncryptedData for encrypted data
		String sEncryptedData = "";

		String sAlgorithm = "AES/CBC/NoPadding";
		byte[] encrypted = null;

		try {
			// The first 16 characters serve as both the AES key and the IV. A domainKey shorter
			// than 16 throws here. getBytes uses the platform charset, so only 16 single-byte
			// characters give a 128-bit key.
			String tempDomainKey = domainKey.substring(0, 16);
			IvParameterSpec ivspec = new IvParameterSpec(tempDomainKey.getBytes());
			SecretKeySpec keyspec = new SecretKeySpec(tempDomainKey.getBytes(),
					"AES");
			Cipher cipher = Cipher.getInstance(sAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			// With NoPadding, the plainText bytes must be a multiple of 16 long, or doFinal
			// throws. That exception is rethrown below as a plain Exception.
			encrypted = cipher.doFinal(plainText.getBytes());

			sEncryptedData = bytesToHex(encrypted);
		} catch (Exception exception) {
			// Only the message is kept. The original exception type and cause are not carried on.
			throw new Exception("exception : " + exception.getMessage());

		}
		return sEncryptedData;
	}

	// TODO : Generic method to encrypt manifest details using given transaction
	// key
	/**
	 * This method will create Encrypted Manifest using the AES/CBC/NoPadding
	 * algorithm for the given merchantID+deviceID+amount+date (MMDDYYYY) using
	 * given transactionKey/AES key
	 * 
	 * @param merchantId
	 *            - Sets the merchantId
	 * @param deviceId
	 *            - Sets the deviceId
	 * @param amount
	 *            - Sets the amount
	 * @param transactionKey
	 *            - Sets the transactionKey
	 * @return String
	 * @throws Exception
	 */
	public static String encryptManifest(String merchantId, String deviceId,
			String amount, String transactionKey) throws Exception {

		// sEncryptedData for encrypted data
		String sEncryptedData = "";
		String sAlgorithm = "AES/CBC/NoPadding";
		byte[] encrypted = null;
		Calendar now;
		String yearString;
		String monthString;
		String dateString;
		// The date comes from the default time zone when this runs. Both sides must agree on the
		// day, for example "03052024" for 5 March.
		now = Calendar.getInstance();
		yearString = "" + now.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so January becomes "01" after padding.
		monthString = "" + (now.get(Calendar.MONTH) + 1);
		dateString = "" + now.get(Calendar.DATE);

		// set month date with 0 for single digit numbers
		if (monthString.length() == 1) {
			monthString = "0" + monthString;
		}

		// set date with 0 for single digit numbers
		if (dateString.length() == 1) {
			dateString = "0" + dateString;
		}

		// date in MMDDYYYY format, this will be used to create manifest
		// details
		String dateFormatString = monthString + dateString + yearString;

		// Field widths 20 + 24 + 12 + 8 give 64 characters, four AES blocks, which NoPadding
		// needs. If merchantId is null it becomes "" rather than 20 spaces, leaving 44 bytes, and
		// encryption throws.
		String plainText = asPaddedAtEndString(merchantId, 20, ' ')
				+ asPaddedAtEndString(deviceId, 24, ' ')
				+ asPaddedAtFrontString(amount, 12, '0')
				+ asPaddedAtEndString(dateFormatString, 8, ' ');

		// generate manifest (encrypted manifest data) based on client details

		try {
			// Encrypt Manifest using AES

			String tempTransactionKey = transactionKey.substring(0, 16);
			IvParameterSpec ivspec = new IvParameterSpec(
					tempTransactionKey.getBytes());
			SecretKeySpec keyspec = new SecretKeySpec(
					tempTransactionKey.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance(sAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			encrypted = cipher.doFinal(plainText.getBytes());

			sEncryptedData = bytesToHex(encrypted);

		} catch (Exception exception) {
			throw new Exception("exception : " + exception.getMessage());
		}

		// This is the HMAC of transactionKey keyed by itself: 16 bytes, 32 hex chars. Output is
		// its first 4 hex chars, then the ciphertext hex, then its last 4. For a 64-byte manifest
		// that is 4 + 128 + 4 = 136 chars.
		String hashKey = generateHashValue(transactionKey, transactionKey);
		return hashKey.substring(0, 4) + sEncryptedData
				+ hashKey.substring(hashKey.length() - 4);
	}

	// TODO : Generic method to generate hash value for given input and given
	// key
	/**
	 * This method will create MAC/Hash value for the given input using given
	 * hash key
	 * 
	 * @param plainText
	 *            - Sets the plain text
	 * @param key
	 *            - Sets the key
	 * @return String
	 * @throws Exception
	 */
	public static String generateHashValue(String plainText, String key)
			throws Exception {

		String sHashValue = "";

		try {
			Mac mac = Mac.getInstance("HmacMD5");
			SecretKey secretKey = new SecretKeySpec(key.getBytes(), "HmacMD5");
			mac.init(secretKey);
			byte[] bHashValue = mac.doFinal(plainText.getBytes());
			StringBuffer stringBuffer = new StringBuffer(
					bHashValue.length * 2);
			for (int i = 0; i < bHashValue.length; i++) {
				// This zero-pads each byte to two digits, so the hash is always 32 hex chars.
				if ((bHashValue[i] & 0xff) < 0x10) {
					stringBuffer.append("0");
				}
				stringBuffer.append(Long.toString(bHashValue[i] & 0xff, 16));
			}
			sHashValue = stringBuffer.toString();
		} catch (Exception e) {
			throw new Exception("Exception : " + e.getMessage());
		}
		return sHashValue;
	}

	// TODO : Generic method to decrypt given encrypted text using given domain
	// key
	/**
	 * This method will decrypt given text using the AES/CBC/NoPadding algorithm
	 * for the given encrypted Data in String, Encrypted Text using domain key
	 * 
	 * @param encryptedData
	 *            - Sets the encrypted data
	 * @param domainKey
	 *            - Sets the domain key
	 * @return String
	 * @throws Exception
	 */
	public static String decryptText(String encryptedData, String domainKey)
			throws Exception {

		String sAlgorithm = "AES/CBC/NoPadding";
		byte[] decrypted = null;
		try {
			String tempDomainKey = domainKey.substring(0, 16);
			IvParameterSpec ivspec = new IvParameterSpec(
					tempDomainKey.getBytes());
			SecretKeySpec keyspec = new SecretKeySpec(
					tempDomainKey.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance(sAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

			decrypted = cipher.doFinal(hexToBytes(encryptedData));
			// This decodes with the platform charset. NoPadding strips nothing, so any trailing
			// pad spaces from the plaintext remain.
			return new String(decrypted);
		} catch (Exception exception) {
			throw new Exception("exception : " + exception.getMessage());
		}
	}

	// TODO : Generic method to decrypt encrypted key using given domain key
	/**
	 * This method will decrypt given encrypted key using domain key
	 * 
	 * @param encryptedData
	 *            - Sets the encrypted data
	 * @param domainKey
	 *            - Sets the domain key
	 * @return String
	 * @throws Exception
	 */
	public static String decryptKey(String encryptedData, String domainKey)
			throws Exception {
		// The same rules as decryptText apply: at least 16 key characters, and hex input whose
		// length is a multiple of 32.
		return TransITCrypt.decryptText(encryptedData, domainKey);
	}
}
