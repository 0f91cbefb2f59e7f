package com.tapjoy;

/** Stand-in for the Tapjoy SDK's callback interface of the same name. */
public interface TapjoyVideoNotifier {

	void videoComplete();

	void videoError(int statusCode);

	void videoStart();
}
