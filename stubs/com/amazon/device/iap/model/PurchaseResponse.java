package com.amazon.device.iap.model;

/** Stand-in for Amazon's answer to a purchase: the receipt when it succeeded. */
public class PurchaseResponse {

	/**
	 * Two statuses only; the SDK adds INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED.
	 */
	public enum RequestStatus {
		SUCCESSFUL, FAILED
	}

	private final RequestStatus requestStatus;
	private final UserData userData;
	private final Receipt receipt;

	public PurchaseResponse(RequestStatus requestStatus, UserData userData, Receipt receipt) {
		this.requestStatus = requestStatus;
		this.userData = userData;
		this.receipt = receipt;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public UserData getUserData() {
		return userData;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
