package com.tapjoy;

/** Stand-in for the Tapjoy SDK's callback interface of the same name. */
public interface TapjoyNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
