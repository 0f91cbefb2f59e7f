package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng analytics: sends nothing, only logs the session calls. */
public class MobclickAgent {

	public static void setCheckDevice(boolean check) {
		Log.d("MobclickAgent", "setCheckDevice " + check);
	}

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "onResume");
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "onPause");
	}
}
