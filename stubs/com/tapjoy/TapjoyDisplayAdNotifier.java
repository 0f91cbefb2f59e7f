package com.tapjoy;

import android.view.View;

/** Stand-in for the Tapjoy SDK's callback interface of the same name. */
public interface TapjoyDisplayAdNotifier {

	void getDisplayAdResponse(View adView);

	void getDisplayAdResponseFailed(String error);
}
