package com.syderio.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.zip.CRC32;

public class Utils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The saved-data format: Base64 of the text behind its CRC32 in 8 hex digits. */
	public static String encode(String text) {
		// The checksum covers the UTF-8 text and is always 8 lowercase hex digits, which is why
		// decode splits at index 8.
		return Base64.encodeToString((crc(text) + text).getBytes(UTF8), Base64.NO_WRAP);
	}

	/** Gives the text back, or null when the input is not Base64 or its checksum does not match. */
	public static String decode(String encoded) {
		try {
			String data = new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
			// Text shorter than 8 characters, or a checksum mismatch, yields null, as does input
			// that is not Base64.
			if (data.length() >= 8 && data.substring(0, 8).equals(crc(data.substring(8)))) {
				return data.substring(8);
			}
		} catch (IllegalArgumentException e) {
		}
		return null;
	}

	private static String crc(String text) {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(UTF8));
		return String.format("%08x", crc.getValue());
	}
}
