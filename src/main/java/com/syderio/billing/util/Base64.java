package com.syderio.billing.util;

public class Base64 {

	/** Standard Base64, on one line. */
	public static String encode(byte[] source) {
		// NO_WRAP leaves out the line breaks the default flags would insert.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
