package com.amazon.device.iap.model;

/** Stand-in for Amazon's fulfilment results. */
public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
