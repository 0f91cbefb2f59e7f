package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service. It answers unpaid: buying fails unless a
 * caller's {@link #setSelling} lets it sell, and nothing is owned unless a sale or a caller's
 * {@link #holdPurchase} made it so. A sale is complete at once: the item is owned, signed with
 * this store's own RSA key, and {@link #purchaseResult} is the result the store's buy screen
 * returns to the app. An owned item stays owned until it is consumed.
 */
public class InAppBillingService extends IInAppBillingService.Stub {

	public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String STORE_PACKAGE = "com.android.vending";

	private final Context context;
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private KeyPair keys;
	private boolean selling;
	private int orders;
	private Intent purchaseResult;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	public void setSelling(boolean sell) {
		selling = sell;
	}

	public synchronized Intent purchaseResult() {
		return purchaseResult;
	}

	public synchronized boolean owns(String sku) {
		return owned.containsKey(sku);
	}

	/** Makes the user own sku, bought with developerPayload; returns the signed purchase data. */
	public synchronized String[] holdPurchase(String sku, String developerPayload) {
		try {
			orders++;
			String json = new JSONObject().put("orderId", "GPA." + orders).put("packageName", context.getPackageName())
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", "token-" + orders).toString();
			if (keys == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				keys = generator.generateKeyPair();
			}
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys.getPrivate());
			signer.update(json.getBytes());
			String[] purchase = { json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP) };
			owned.put(sku, purchase);
			return purchase;
		} catch (JSONException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Subscriptions get 3 here, while Play's v3 service also supports "subs".
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		if (!selling) {
			answer.putInt("RESPONSE_CODE", 3);
		} else if (owned.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", 7);
		} else {
			// Any sku sells here; Play answers 4 for a product it does not know.
			String[] purchase = holdPurchase(sku, developerPayload);
			purchaseResult = new Intent().putExtra("RESPONSE_CODE", 0)
					.putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
			Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage(STORE_PACKAGE);
			answer.putInt("RESPONSE_CODE", 0);
			answer.putParcelable("BUY_INTENT",
					PendingIntent.getActivity(context, orders, buyScreen, PendingIntent.FLAG_IMMUTABLE));
		}
		return answer;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		// Unlike Play, there is no INAPP_PURCHASE_ITEM_LIST or continuation token: one answer
		// holds every owned item.
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> entry : owned.entrySet()) {
			if (entry.getValue()[0].contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
				owned.remove(entry.getKey());
				return 0;
			}
		}
		return 8;
	}
}
