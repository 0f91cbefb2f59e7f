package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Amazon's in-app purchasing service, with one signed-in user. It answers unpaid:
 * a purchase fails unless a caller's {@link #setSelling} lets it sell. A sold receipt stays
 * unfulfilled, and comes again with each purchase-updates answer, until notifyFulfillment reports
 * it fulfilled; the reported results are kept in {@link #fulfillments}. Like the SDK, it answers
 * the registered listener on the main thread.
 */
public class PurchasingService {

	public static final Map<String, FulfillmentResult> fulfillments = new HashMap<String, FulfillmentResult>();
	private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<String, Receipt>();
	private static final UserData user = new UserData("amazon-user-1");
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static PurchasingListener listener;
	private static boolean selling;
	private static int receiptCount;

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static void setSelling(boolean sell) {
		selling = sell;
	}

	/**
	 * Returns void, unlike Amazon's, which returns a RequestId.
	 */
	public static void purchase(String sku) {
		PurchaseResponse response = new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, user, null);
		if (selling) {
			Receipt receipt = new Receipt("receipt-" + (++receiptCount), sku);
			unfulfilled.put(receipt.getReceiptId(), receipt);
			response = new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, user, receipt);
		}
		final PurchaseResponse answer = response;
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(answer);
			}
		});
	}

	public static void getUserData() {
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, user));
			}
		});
	}

	/**
	 * reset is ignored, unlike Amazon's, where true asks for purchases from the start; each answer
	 * lists every unfulfilled receipt.
	 */
	public static void getPurchaseUpdates(boolean reset) {
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
				PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user, new ArrayList<Receipt>(unfulfilled.values()));
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onPurchaseUpdatesResponse(response);
			}
		});
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		fulfillments.put(receiptId, result);
		if (result == FulfillmentResult.FULFILLED) {
			unfulfilled.remove(receiptId);
		}
	}
}
