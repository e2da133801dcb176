/*
 * Encrypts or decrypts a string with AES in ECB mode under a key built into the code, moving text
 * to bytes and back as ISO-8859-1. TokenStorage uses it on every value it writes to or reads from
 * its files.
 */
package com.mivafen.gimme.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public class FixedKeyCipher {
	
	// mode 0 encrypts, mode 1 decrypts; any other mode yields null
	public static String crypt(String input, int mode) {
		byte[] result = null;
		
		try {
			// The key is rebuilt on every call by parsing the hex string two digits per byte with
			// RadixBytes.
			final SecretKeySpec key = new SecretKeySpec(RadixBytes.parseRadixBytes("69dec8aa9c36cebd7b9d08c6a2af8596", 16), "AES");
			final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			
			if(mode == 0) {
				cipher.init(Cipher.ENCRYPT_MODE, key);
				// ISO-8859-1 maps each char 0–255 to one byte and back unchanged, so ciphertext
				// bytes survive the trip through a String.
				result = cipher.doFinal(EncodingUtils.getBytes(input, "ISO-8859-1"));
			} else if(mode == 1) {
				cipher.init(Cipher.DECRYPT_MODE, key);
				result = cipher.doFinal(EncodingUtils.getBytes(input, "ISO-8859-1"));
			}
		} catch (NoSuchAlgorithmException e) {
			result = null;
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			result = null;
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			result = null;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			result = null;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			result = null;
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			result = null;
			e.printStackTrace();
		} catch (BadPaddingException e) {
			result = null;
			e.printStackTrace();
		}
		
		// Any caught failure, such as decrypting input whose length is not a multiple of the block
		// size, leaves result null and the method returns null.
		return result != null ? EncodingUtils.getString(result, 0, result.length, "ISO-8859-1") : null;
	}
}
