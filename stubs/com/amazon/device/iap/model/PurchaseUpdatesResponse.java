package com.amazon.device.iap.model;

import java.util.List;

/** Stand-in for Amazon's answer to a purchase-updates request: the receipts not yet fulfilled. */
public class PurchaseUpdatesResponse {

	public enum RequestStatus {
		SUCCESSFUL, FAILED
	}

	private final RequestStatus requestStatus;
	private final UserData userData;
	/**
	 * No hasMore here; the SDK's response pages receipts with it.
	 */
	private final List<Receipt> receipts;

	public PurchaseUpdatesResponse(RequestStatus requestStatus, UserData userData, List<Receipt> receipts) {
		this.requestStatus = requestStatus;
		this.userData = userData;
		this.receipts = receipts;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public UserData getUserData() {
		return userData;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}
}
