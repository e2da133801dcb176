/*
 * Saves and loads the auth token and billing fields as JSON in two private files in the app's
 * files directory, passing each value through FixedKeyCipher, mode 0 on write and mode 1 on read.
 * Each write deletes the old file when present and rewrites it whole; reads parse the whole file
 * and return the decrypted value, or a fallback when the file is missing or cannot be parsed.
 */
package com.mivafen.gimme.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenStorage 
{
	public static String readAuthToken(Context context)
	{
		String authToken = "";
		
		try 
		{
			FileInputStream inputStream = context.openFileInput("tokenInfo.gimme");
	        if ( inputStream != null ) 
	        {
	        	// available() sizes the buffer to the whole local file; the length check stops the
	        	// loop on an empty file, where read would return 0 forever rather than -1.
	        	byte[] buffer = new byte[inputStream.available()];
				
				while(buffer.length > 0 && inputStream.read(buffer) != -1) ;
				
				inputStream.close();
				
				JSONObject json = new JSONObject(new String(buffer));
				
				// optString gives an empty string when AUTH_TOKEN is absent; a failed decryption
				// makes the method return null, while a missing file leaves "".
				String decryptedToken = FixedKeyCipher.crypt(json.optString("AUTH_TOKEN"), 1);
				
				authToken = decryptedToken;
	        }
		} 
		catch (FileNotFoundException e) 
		{
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return authToken;
	}
	
	public static String readBillingField(Context context, int type)
	{
		String result = null;
		
		try 
		{
			FileInputStream inputStream = context.openFileInput("billingInfo.gimme");
	        if ( inputStream != null ) 
	        {
	        	byte[] buffer = new byte[inputStream.available()];
				
				while(inputStream.read(buffer) != -1) ;
				
				inputStream.close();
				
				JSONObject json = new JSONObject(new String(buffer));
				
				// type selects the JSON key: 1 COST, 2 RECEIPT, 3 SIGNATURE, 4 DEVELOPERPAYLOAD;
				// getString throws on a missing key, which is caught and yields null.
				if(type == 1)
				{
					result = json.getString("COST");
				}
				else if(type == 2)
				{
					result = json.getString("RECEIPT");
				}
				else if(type == 3)
				{
					result = json.getString("SIGNATURE");
				}
				else if(type == 4)
				{
					result = json.getString("DEVELOPERPAYLOAD");
				}
				
				String decryptedString = FixedKeyCipher.crypt(result, 1);
				
				result = decryptedString;
	        }
		} 
		catch (FileNotFoundException e) 
		{
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static void writeAuthToken(Context context, String authToken)
	{
		JSONObject json = new JSONObject();
		
		if(hasAuthToken(context))
		{
			deleteAuthToken(context);
		}
		
		try 
		{
			FileOutputStream outputStream = context.openFileOutput("tokenInfo.gimme", Context.MODE_PRIVATE);
			
			String encryptedToken = FixedKeyCipher.crypt(authToken, 0);
			
			// If encryption failed, putting a null value removes the key, so the file is written
			// without AUTH_TOKEN.
			json.put("AUTH_TOKEN", encryptedToken);
			outputStream.write(json.toString().getBytes());
			outputStream.close();
		} 
		catch (FileNotFoundException e) {
		} 
		catch (JSONException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void writeBillingInfo(Context context, String jsonItemCost, String receipt, String signature, String developerPayload)
	{
		JSONObject json = new JSONObject();
		
		if(hasBillingInfo(context))
		{
			deleteBillingInfo(context);
		}
		
		try 
		{
			FileOutputStream outputStream = context.openFileOutput("billingInfo.gimme", Context.MODE_PRIVATE);
			
			// Each of the four values is encrypted separately and stored under its own key,
			// matching the keys readBillingField looks up.
			String encryptedCost = FixedKeyCipher.crypt(jsonItemCost, 0);
			String encryptedReceipt = FixedKeyCipher.crypt(receipt, 0);
			String encryptedSignature = FixedKeyCipher.crypt(signature, 0);
			String encryptedDeveloperPayload = FixedKeyCipher.crypt(developerPayload, 0);
			
			json.put("COST", encryptedCost);
			json.put("RECEIPT", encryptedReceipt);
			json.put("SIGNATURE", encryptedSignature);
			json.put("DEVELOPERPAYLOAD", encryptedDeveloperPayload);
			
			outputStream.write(json.toString().getBytes());
			outputStream.close();
		} 
		catch (FileNotFoundException e){
		} 
		catch (JSONException e){
			e.printStackTrace();
		} 
		catch (IOException e){
			e.printStackTrace();
		}
	}
	
	 public static boolean hasAuthToken(Context context)
	    {
	    	File dest = new File(context.getFilesDir(), "tokenInfo.gimme");
	    	// An existing but empty token file counts as no token.
	    	return FileUtils.hasContent(dest);
	    }
	 
	 public static void deleteAuthToken(Context context)
	 {
		 File authTokenFile = new File(context.getFilesDir(), "tokenInfo.gimme");
		 FileUtils.deleteFile(authTokenFile);
	 }
	 
	 public static boolean hasBillingInfo(Context context)
	 {
		 File billingInfo = new File(context.getFilesDir(), "billingInfo.gimme");
		 // Unlike hasAuthToken, this checks existence only, so an empty billing file still counts.
		 return billingInfo.exists();
	 }
	 
	 public static void deleteBillingInfo(Context context)
	 {
		 File fileCache = new File(context.getFilesDir(), "billingInfo.gimme");
		 
		 if(fileCache.exists())
		 {
			 fileCache.delete();
		 }
	 }
}
