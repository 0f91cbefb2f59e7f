package com.tapjoy;

/** Stand-in for the Tapjoy SDK's callback interface of the same name. */
public interface TapjoyFullScreenAdNotifier {

	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int error);
}
