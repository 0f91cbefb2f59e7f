package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Chartboost ads SDK: shows no ads and records the session calls it receives,
 * in order, in {@link #calls}.
 */
public class Chartboost {

	public static final List<String> calls = new ArrayList<String>();

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		calls.add("startWithAppId");
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		calls.add("setDelegate");
	}

	public static void onCreate(Activity activity) {
		calls.add("onCreate");
	}

	public static void onStart(Activity activity) {
		calls.add("onStart");
	}

	public static void onResume(Activity activity) {
		calls.add("onResume");
	}

	public static void onPause(Activity activity) {
		calls.add("onPause");
	}

	public static void onStop(Activity activity) {
		calls.add("onStop");
	}

	public static void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}

	/** Closes an ad on screen and answers true; this stand-in never has one, so it answers false. */
	public static boolean onBackPressed() {
		calls.add("onBackPressed");
		return false;
	}
}
