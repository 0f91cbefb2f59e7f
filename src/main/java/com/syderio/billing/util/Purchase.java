/*
 * Parses the purchase JSON once in the constructor and keeps its fields as final values, next to
 * the raw JSON and the signature as given.
 */
package com.syderio.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase, as the billing service reports it: its JSON data and signature. */
public class Purchase {

	private final String mSku;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// productId is required, and its absence throws JSONException; the other fields are
		// optional, so missing ones read as 0 or an empty string.
		mSku = o.getString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
