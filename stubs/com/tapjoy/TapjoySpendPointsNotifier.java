package com.tapjoy;

/** Stand-in for the Tapjoy SDK's callback interface of the same name. */
public interface TapjoySpendPointsNotifier {

	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
