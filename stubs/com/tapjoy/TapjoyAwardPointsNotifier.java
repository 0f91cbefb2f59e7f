package com.tapjoy;

/** Stand-in for the Tapjoy SDK's callback interface of the same name. */
public interface TapjoyAwardPointsNotifier {

	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
