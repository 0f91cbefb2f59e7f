package com.amazon.device.iap.model;

/** Stand-in for Amazon's purchase receipt. */
public class Receipt {

	/**
	 * Lacks the SDK's product type.
	 */
	private final String receiptId;
	private final String sku;

	public Receipt(String receiptId, String sku) {
		this.receiptId = receiptId;
		this.sku = sku;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}
}
