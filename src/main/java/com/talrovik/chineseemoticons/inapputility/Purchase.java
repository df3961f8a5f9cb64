/*
 * Holds one purchase's raw JSON for toString and its productId as the SKU that Inventory keys by.
 */
package com.talrovik.chineseemoticons.inapputility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the store's purchase data (JSON).
 */
public class Purchase {
	private String mSku;
	private String mOriginalJson;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		// Throws JSONException when productId is absent, so no Purchase exists without a SKU.
		mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
