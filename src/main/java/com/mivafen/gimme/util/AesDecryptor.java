/*
 * Decrypts hex-encoded AES/CBC ciphertext back to text using a caller-given key and a fixed IV.
 * decryptString is the one-call entry: it builds an instance, hexToBytes turns the hex into bytes,
 * decrypt runs the cipher, and the bytes are read as UTF-8.
 */
package com.mivafen.gimme.util;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

	private Cipher cipher;
	private SecretKeySpec keySpec;
	/**
	 * Must match the IV in AesEncryptor, or output from encryptString will not decrypt correctly.
	 */
	private String iv = "asd6ghjkl1oi5ytr";
	private IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
	
	public AesDecryptor(String key) 
	{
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
	
	public static String decryptString(String key, String input)
	{
		// Stays empty when the key is empty or any step throws, so an empty return signals either
		// case.
		String returnString = "";
		
		if(!TextUtils.isEmpty(key))
		{
			try
			{
				AesDecryptor dec = new AesDecryptor(key);
				returnString = new String (dec.decrypt(input), "UTF-8");
			}
			catch(Exception ex)
			{
				
			}
		}
		
		return returnString;
	}
	
	public static byte[] hexToBytes(String hex) 
	{
	    byte[] bytes = null;
	    int i;
	    if ((hex == null) || (hex.length() < 2)) 
	    {
	      bytes = null;
	    } 
	    else 
	    {
	      // Each pair of hex digits becomes one byte, e.g. "0aff" gives {10, -1}; an odd trailing
	      // digit is dropped.
	      int len = hex.length() / 2;
	      bytes = new byte[len];
	      for (i = 0; i < len; i++)
	        bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2,i * 2 + 2), 16);
	    }
	    return bytes;
	}
	
	public byte[] decrypt(String value) throws Exception 
	{
		if (value == null || value.length() == 0) 
		{
			throw new Exception("Empty string");
		}

		try 
		{
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			return cipher.doFinal(hexToBytes(value));
		} 
		catch (Exception e) 
		{
			throw new Exception("[decrypt] " + e.getMessage());
		}
	}
}
