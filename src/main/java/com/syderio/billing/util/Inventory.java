/*
 * Holds owned purchases keyed by SKU in first-insertion order; a later purchase of the same SKU
 * replaces the earlier one but keeps its place. getAllOwnedSkus builds a new list on each call,
 * and getPurchase gives null for an SKU not held.
 */
package com.syderio.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The items the user owns, by SKU. */
public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
