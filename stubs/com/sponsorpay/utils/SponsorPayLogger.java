package com.sponsorpay.utils;

import android.util.Log;

/** Stand-in for the Fyber (SponsorPay) SDK's logger: writes to the Android log. */
public class SponsorPayLogger {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
