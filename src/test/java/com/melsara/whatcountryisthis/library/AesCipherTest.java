/*
 * Checks that AesCipher's hex output decrypts back to the text, padded with spaces to a whole
 * block.
 */
package com.melsara.whatcountryisthis.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AesCipherTest {

	@Test
	public void decryptsItsOwnOutputBackToThePaddedText() throws Exception {
		AesCipher cipher = new AesCipher();
		String encrypted = AesCipher.toHex(cipher.encrypt("Buenos Aires"));
		assertNotEquals("Buenos Aires", encrypted);
		// "Buenos Aires" is 12 bytes, so four spaces fill the 16-byte block.
		assertEquals("Buenos Aires    ", new String(cipher.decrypt(encrypted), "UTF-8"));
		// a text of a whole block still gets a block of padding
		assertEquals(32, cipher.encrypt("0123456789abcdef").length);
		// the padding counts bytes: "í" takes two
		assertEquals("Lucía          ", new String(cipher.decrypt(AesCipher.toHex(cipher.encrypt("Lucía"))), "UTF-8"));
	}
}
