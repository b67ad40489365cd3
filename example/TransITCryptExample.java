/*
 * Runs each public TransITCrypt call once on command-line input and prints the results: text is
 * padded to whole blocks and round-tripped under the domain key, then the recovered transaction
 * key builds a manifest whose inner part is decrypted again.
 */
import com.norvivan.transit.tsep.TransITCrypt;

/**
 * 
 * Example use of every public call of TransITCrypt, run after the build as
 * java -cp target/classes example/TransITCryptExample.java DOMAINKEY
 * TRANSACTIONKEY MERCHANTID DEVICEID AMOUNT TEXT
 * 
 */
public class TransITCryptExample {

	/**
	 * Expects six arguments in the order of the usage line; fewer throws
	 * ArrayIndexOutOfBoundsException before any output.
	 */
	public static void main(String[] args) throws Exception {
		String domainKey = args[0];
		String transactionKey = args[1];
		String merchantId = args[2];
		String deviceId = args[3];
		String amount = args[4];
		String text = args[5];

		// AES/CBC/NoPadding takes only whole 16 character blocks
		String paddedText = TransITCrypt.asPaddedAtEndString(text,
				(text.length() + 15) / 16 * 16, ' ');
		// The length was rounded up to a block multiple, e.g. 5 gives (5+15)/16*16 = 16 and 17
		// gives 32.
		String encryptedText = TransITCrypt.encryptText(paddedText, domainKey);
		System.out.println("padded text     : [" + paddedText + "]");
		System.out.println("encrypted text  : " + encryptedText);
		System.out.println("decrypted text  : ["
				+ TransITCrypt.decryptText(encryptedText, domainKey) + "]");

		// The transaction key is passed unpadded, so its length must already be a multiple of 16.
		String encryptedKey = TransITCrypt.encryptText(transactionKey, domainKey);
		String recoveredKey = TransITCrypt.decryptKey(encryptedKey, domainKey);
		System.out.println("encrypted key   : " + encryptedKey);
		System.out.println("decrypted key   : " + recoveredKey);

		System.out.println("hash value      : "
				+ TransITCrypt.generateHashValue(text, transactionKey));
		System.out.println("padded amount   : "
				+ TransITCrypt.asPaddedAtFrontString(amount, 12, '0'));

		String manifest = TransITCrypt.encryptManifest(merchantId, deviceId,
				amount, recoveredKey);
		System.out.println("manifest        : " + manifest);
		// Strips the 4-character frame at each end and decrypts the rest with the first 16 key
		// characters.
		System.out.println("manifest fields : ["
				+ TransITCrypt.decryptText(
						manifest.substring(4, manifest.length() - 4),
						recoveredKey.substring(0, 16)) + "]");
	}
}
