package com.talrovik.chineseemoticons.inapputility;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the store reports owned, by SKU.
 */
public class Inventory {
	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/**
	 * Returns null when the SKU is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
