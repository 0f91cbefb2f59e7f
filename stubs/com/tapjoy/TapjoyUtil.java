package com.tapjoy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the Tapjoy SDK's utilities: the SHA-1 hex digest. */
public class TapjoyUtil {

	public static String SHA1(String text) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes())) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
