package com.amazon.billing;

import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.dalritix.slotscasinoparty.HotSlots;
import com.syderio.util.BingoDataProvider;

import org.json.JSONException;

/**
 * Grants Amazon purchases to the game. Receipts are granted only while active (between the
 * activity's resume and pause); one that comes while inactive stays unfulfilled, so Amazon hands
 * it on again with the purchase updates asked for at the next resume.
 */
public class AmazonIapManager {

	private final HotSlots activity;
	/**
	 * Starts false and is set only by activate, so every receipt that comes before the first
	 * activate is left for Amazon to send again.
	 */
	private boolean active;

	public AmazonIapManager(HotSlots activity) {
		this.activity = activity;
	}

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}

	public void setAmazonUserId(String userId) {
		activity.setCurrentUser(userId);
	}

	/**
	 * A JSON failure in finishBuy reports the receipt UNAVAILABLE rather than leaving it open.
	 * Only an inactive manager leaves a receipt unanswered.
	 */
	public void handleReceipt(Receipt receipt) {
		if (!active) {
			Log.i(HotSlots.TAG, "Receipt " + receipt.getReceiptId() + " left for the next resume.");
			return;
		}
		try {
			BingoDataProvider.finishBuy(receipt.getSku());
			PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
		} catch (JSONException e) {
			Log.e(HotSlots.TAG, e.getMessage(), e);
			PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
		}
	}
}
