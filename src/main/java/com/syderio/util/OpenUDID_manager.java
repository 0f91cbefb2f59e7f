package com.syderio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/** Keeps one open device id for this app: the ANDROID_ID, or a random one where there is none. */
public class OpenUDID_manager {

	public static final String PREFS_NAME = "openudid_prefs";
	public static final String PREF_KEY = "openudid";
	private static boolean mInitialized = false;

	public static boolean isInitialized() {
		return mInitialized;
	}

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// An id that is already stored is kept, so the id stays the same across launches.
		if (prefs.getString(PREF_KEY, null) == null) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null || id.length() == 0) {
				// A random 64-bit value in hex, at most 16 digits, used when ANDROID_ID is missing
				// or empty.
				id = Long.toHexString(new SecureRandom().nextLong());
			}
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		// This is set even when an id was already stored.
		mInitialized = true;
	}
}
