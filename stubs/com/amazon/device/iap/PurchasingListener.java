package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/** Stand-in for Amazon's in-app purchasing listener: the responses PurchasingService delivers. */
public interface PurchasingListener {

	void onUserDataResponse(UserDataResponse response);

	void onPurchaseResponse(PurchaseResponse response);

	void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
