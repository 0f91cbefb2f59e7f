/*
 * Receives Amazon's answers to user-data, purchase and purchase-updates requests. For each
 * successful one it sets the current user on the manager before it passes on any receipts; other
 * statuses are only logged. A successful purchase hands on its single receipt, and a
 * purchase-updates answer hands on each receipt it holds. Every receipt then goes through the
 * manager's active check.
 */
package com.amazon.billing;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.dalritix.slotscasinoparty.HotSlots;

/** Hands Amazon's answers on to the {@link AmazonIapManager}. */
public class AmazonPurchasingListener implements PurchasingListener {

	private final AmazonIapManager iapManager;

	public AmazonPurchasingListener(AmazonIapManager iapManager) {
		this.iapManager = iapManager;
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		Log.d(HotSlots.TAG, "onUserDataResponse: " + response.getRequestStatus());
		if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
			// A failed answer leaves the current user as it was.
			iapManager.setAmazonUserId(response.getUserData().getUserId());
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		Log.d(HotSlots.TAG, "onPurchaseResponse: " + response.getRequestStatus());
		if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			iapManager.setAmazonUserId(response.getUserData().getUserId());
			iapManager.handleReceipt(response.getReceipt());
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Log.d(HotSlots.TAG, "onPurchaseUpdatesResponse: " + response.getRequestStatus());
		if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			iapManager.setAmazonUserId(response.getUserData().getUserId());
			for (Receipt receipt : response.getReceipts()) {
				iapManager.handleReceipt(receipt);
			}
		}
	}
}
