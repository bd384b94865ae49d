/*
 * Encrypts strings with AES in CBC mode under the key and IV held in fields, and decrypts hex text
 * back to raw bytes. Input is padded with spaces to whole 16-byte blocks. toHex turns encrypt's
 * output into the hex form that decrypt takes. One Cipher object serves both directions and is
 * re-initialised on every call.
 */
package com.melsara.whatcountryisthis.library;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
   
    private String iv="0fabecd918735462";
	private String key="AES_KEY_16_CHARS";
	private IvParameterSpec ivSpec;
	private SecretKeySpec keySpec;
	private Cipher cipher;

    /**
     * If the cipher lookup fails, the error is only printed and cipher stays null, so every later
     * encrypt or decrypt call fails and is rethrown wrapped.
     */
    public AesCipher()
    {    	
    	ivSpec = new IvParameterSpec(iv.getBytes());	 
    	keySpec = new SecretKeySpec(key.getBytes(), "AES");             
	    try {
			// NoPadding requires input lengths that are multiples of 16 bytes, hence
			// padToBlockSize.
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
    }
	
	public byte[] encrypt(String plainText) throws Exception    
	{
		if(plainText== null || plainText.length() ==0 )
		{
			throw new Exception ("Empty string");
		}						
		byte[] encrypted=null;		
		try
	    {		
			// Re-initialising resets the shared cipher to this mode and IV; a Cipher is not
			// thread-safe, so calls on one instance must not overlap.
			cipher.init(Cipher.ENCRYPT_MODE, keySpec,ivSpec);    
			encrypted = cipher.doFinal(padToBlockSize(plainText).getBytes());
		}
		catch (Exception e)
		{			
	        throw new Exception("[encrypt] " + e.getMessage());
		}
		
		return encrypted;
	}
	
	public byte[] decrypt(String hexText) throws Exception
	{
		if(hexText== null || hexText.length() ==0 )
		{
			throw new Exception ("Empty string");
		}
		byte[] decrypted=null;
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, keySpec,ivSpec);				
			// The result keeps the trailing spaces added by padToBlockSize; callers must strip
			// them.
			decrypted = cipher.doFinal(fromHex(hexText));
		}
		catch (Exception ex)
		{
			throw new Exception("[decrypt] " + ex.getMessage());
		}
		
		return decrypted;
	}
	
	public static String toHex(byte[] bytes) //Nicely converts from the encoded byte array to a string
	{
		if (bytes == null) return null;
		String ret = "";
		for (int i = 0, j = bytes.length; i < j; ++i)
		{
			if((bytes[i] & 0xFF) < 0x10)
				ret += "0" + Integer.toHexString(bytes[i] & 0xFF);
			else
				ret += Integer.toHexString(bytes[i] & 0xFF);
		}
		return ret;
	}

	public static byte[] fromHex(String hex) //Parses the encoded string back into a regular byte array
	{
		// Input shorter than two characters gives null, and an odd last character is ignored, so
		// "abc" yields the single byte 0xab.
		if (hex == null || hex.length() < 2) return null;
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0, j = ret.length; i < j; ++i)
		{
			ret[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}
   
	private static String padToBlockSize(String str)
	{
		// Always appends 1 to 16 spaces: 5 bytes get 11, reaching 16; 16 bytes get a full 16,
		// reaching 32.
		int size = 16 - str.getBytes().length % 16;
		for (int i = 0; i < size; ++i)
		{
			str += ' ';
		}
		return str;
	}
}
