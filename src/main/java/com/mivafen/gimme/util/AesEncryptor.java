/*
 * Encrypts UTF-8 text with AES/CBC under a caller-given key and a fixed IV, returning lowercase
 * hex. encryptString builds an instance, encrypt produces the ciphertext bytes and toHexString
 * encodes them; AesDecryptor.decryptString reverses the result with the same key.
 */
package com.mivafen.gimme.util;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

	private Cipher cipher;
	private SecretKeySpec keySpec;
	private String iv = "asd6ghjkl1oi5ytr";
	private IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());	
	
	public AesEncryptor(String key)
	{
		// The key's bytes must be 16, 24 or 32 long for AES, otherwise init in encrypt throws and
		// encryptString returns an empty string.
		keySpec = new SecretKeySpec(key.getBytes(), "AES");
		
		try 
		{
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
	    }
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchPaddingException e) 
		{
			e.printStackTrace();
		}
	}
	
	public static String encryptString(String key, String input) 
	{
		String returnString = "";
		
		if(!TextUtils.isEmpty(key))
		{
			try
			{
				AesEncryptor enc = new AesEncryptor(key);
				returnString = toHexString(enc.encrypt(input));
			}
			catch(Exception ex)
			{
				
			}
		}
		
		return returnString;
	}
	
	public static String toHexString(byte[] buf) {
		if (buf == null)
			return null;
		String result = "";
		for (int i = 0; i < buf.length; i++) {
			// Each byte is masked to 0–255 and left-padded to two digits, e.g. 10 becomes "0a" and
			// -1 becomes "ff".
			if ((buf[i] & 0x0FF) < 0x10)
				result = result + "0"
						+ Integer.toHexString((buf[i] & 0xff));
			else
				result = result + Integer.toHexString(buf[i] & 0xff);
		}
		return result;
	}
	
	public byte[] encrypt(String value) throws Exception 
	{
		if (value == null || value.length() == 0) {
			throw new Exception("Empty string");
		}

		try 
		{
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			return cipher.doFinal(value.getBytes("UTF-8"));
		} 
		catch (Exception e) {
			throw new Exception("[encrypt] " + e.getMessage());
		}
	}
	
}
