/*
 * Checks TransITCrypt against fixed expectations: padding and truncation, an AES known answer
 * under the domain key, an HMAC-MD5 vector, the manifest's framing and field layout, and the exact
 * exception messages.
 */
package com.norvivan.transit.tsep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * 
 * Tests of the crypto and padding methods of TransITCrypt
 * 
 */
public class TransITCryptTest {

	/**
	 * 16 characters make a 128-bit AES key; the openssl note below uses the same value as the IV.
	 */
	private static final String DOMAIN_KEY = "0123456789abcdef";

	@Test
	public void padsAtEndAndAtFront() {
		assertEquals("ab***", TransITCrypt.asPaddedAtEndString("ab", 5, '*'));
		assertEquals("00012", TransITCrypt.asPaddedAtFrontString("12", 5, '0'));
		assertEquals("abc", TransITCrypt.asPaddedAtEndString("abc", 3, '*'));
		assertEquals("abc", TransITCrypt.asPaddedAtFrontString("abc", 3, '0'));
		// a longer string keeps its last characters
		assertEquals("cdef", TransITCrypt.asPaddedAtEndString("abcdef", 4, '*'));
		assertEquals("cdef", TransITCrypt.asPaddedAtFrontString("abcdef", 4, '0'));
		// Null input yields an empty string rather than a padded one.
		assertEquals("", TransITCrypt.asPaddedAtEndString(null, 4, '*'));
		assertEquals("", TransITCrypt.asPaddedAtFrontString(null, 4, '0'));
	}

	@Test
	public void encryptsAndDecryptsUnderDomainKey() throws Exception {
		// known answer from: openssl enc -aes-128-cbc -nopad, key and IV
		// "0123456789abcdef"
		String encrypted = TransITCrypt.encryptText("Hello, TransIT!!", DOMAIN_KEY);
		assertEquals("4eb4b0145b21409004fbcdbe71e7af9b", encrypted);
		assertEquals("Hello, TransIT!!", TransITCrypt.decryptText(encrypted, DOMAIN_KEY));
		assertEquals("Hello, TransIT!!", TransITCrypt.decryptKey(encrypted, DOMAIN_KEY));
		// a longer domain key is used by its first 16 characters, as decryptText does
		String longKey = DOMAIN_KEY + "FEDCBA9876543210";
		assertEquals(encrypted, TransITCrypt.encryptText("Hello, TransIT!!", longKey));
		assertEquals("Hello, TransIT!!", TransITCrypt.decryptText(encrypted, longKey));
	}

	@Test
	public void generatesRfc2104HmacMd5() throws Exception {
		// The expected value is 32 hex characters, the 16-byte digest of this message keyed by
		// "Jefe".
		assertEquals("750c783e6ab0b503eaa86e310a5db738",
				TransITCrypt.generateHashValue("what do ya want for nothing?", "Jefe"));
	}

	@Test
	public void encryptsManifestFramedByHash() throws Exception {
		// 32 characters, though decryption below is expected to use only its first 16.
		String transactionKey = "fedcba9876543210FEDCBA9876543210";
		String manifest = TransITCrypt.encryptManifest("887000003193", "88700000319301",
				"1234", transactionKey);

		// The frame hash is the key keyed by itself; the first 4 and the last 4 of its 32 hex
		// characters bracket the ciphertext.
		String hash = TransITCrypt.generateHashValue(transactionKey, transactionKey);
		// 128 hex characters are 64 bytes, four AES blocks, matching 20+24+12+8 plaintext
		// characters.
		assertEquals(4 + 128 + 4, manifest.length());
		assertEquals(hash.substring(0, 4), manifest.substring(0, 4));
		assertEquals(hash.substring(28), manifest.substring(132));
		// The merchant id is padded at the end to 20 and the device id to 24, the amount at the
		// front to 12, then today's date follows as MMddyyyy.
		assertEquals("887000003193        " + "88700000319301          " + "000000001234"
				+ new SimpleDateFormat("MMddyyyy").format(new Date()),
				TransITCrypt.decryptText(manifest.substring(4, 132), transactionKey));
	}

	@Test
	public void throwsWithTheCodesMessage() {
		// Messages must match exactly, including the lower-case "exception" prefix on cipher
		// errors versus "Exception" on the hash error.
		assertEquals("exception : Input length not multiple of 16 bytes",
				assertThrows(Exception.class,
						() -> TransITCrypt.encryptText("short", DOMAIN_KEY)).getMessage());
		assertEquals("exception : Null input buffer",
				assertThrows(Exception.class,
						() -> TransITCrypt.decryptText("", DOMAIN_KEY)).getMessage());
		assertEquals("Exception : Empty key",
				assertThrows(Exception.class,
						() -> TransITCrypt.generateHashValue("text", "")).getMessage());
	}
}
