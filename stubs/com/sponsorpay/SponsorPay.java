package com.sponsorpay;

import android.app.Activity;

/**
 * Stand-in for the Fyber (SponsorPay) SDK: starting a session only checks and keeps the
 * credentials, in {@link #credentials} as "appId:userId:securityToken".
 */
public class SponsorPay {

	public static String credentials;

	public static String start(String appId, String userId, String securityToken, Activity activity) {
		if (appId == null || appId.trim().length() == 0) {
			throw new IllegalArgumentException("A valid application ID is required");
		}
		credentials = appId + ":" + userId + ":" + securityToken;
		return credentials;
	}
}
