package com.tapjoy;

import android.content.Context;

/** Stand-in for the Tapjoy SDK's core: holds the context once Tapjoy is connected. */
public class TapjoyConnectCore {

	static Context context;

	public static Context getContext() {
		return context;
	}
}
