/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns Base64 text. The IV is
 * taken from the shared static iv array on each call.
 */
package com.renretro.zview.login;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	/**
	 * Public and static, so whatever it holds when encrypt runs is the IV for every caller. It
	 * must stay 16 bytes long to match the AES block size.
	 */
	public static byte[] iv = new byte[16];
	
	public static String encrypt(String plain, String key) throws UnsupportedEncodingException, 
	InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, 
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		byte[] textBytes = plain.getBytes("UTF-8"); 
		IvParameterSpec ivSpec = new IvParameterSpec(iv); 
		// The key's UTF-8 bytes must be 16, 24 or 32 long, or cipher.init throws
		// InvalidKeyException.
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES"); 
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
		cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec); 
		// Flag 0 is Base64.DEFAULT, which wraps long lines and ends with a newline. Example: 5
		// bytes of text pad to 16 bytes of ciphertext, which gives 24 Base64 characters.
		String encrypted = Base64.encodeToString(cipher.doFinal(textBytes), 0);
		return encrypted;									
	}	
}
