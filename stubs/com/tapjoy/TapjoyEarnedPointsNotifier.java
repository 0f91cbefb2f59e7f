package com.tapjoy;

/** Stand-in for the Tapjoy SDK's callback interface of the same name. */
public interface TapjoyEarnedPointsNotifier {

	void earnedTapPoints(int amount);
}
