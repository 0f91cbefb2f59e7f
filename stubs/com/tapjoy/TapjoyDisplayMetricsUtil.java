package com.tapjoy;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the Tapjoy SDK's display metrics helper: reads them from the context's resources. */
public class TapjoyDisplayMetricsUtil {

	private final Context context;

	public TapjoyDisplayMetricsUtil(Context context) {
		this.context = context;
	}

	public int getScreenDensityDPI() {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public int getScreenLayoutSize() {
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
