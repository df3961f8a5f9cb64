/*
 * Answers IabHelper's calls in tests. Setup always succeeds. The purchase list holds PURCHASE_JSON
 * only when the service was built as owned, and a buy request always returns OK with a pending
 * intent.
 */
package com.talrovik.chineseemoticons;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Tests only: a store that answers paid. It sells the app's SKU and, when owned, reports it bought.
 */
public class PaidBillingService extends IInAppBillingService.Stub {

	public static final String PURCHASE_JSON = "{\"productId\":\"com.talrovik.purchasechineseemoticons\"}";

	private final boolean mOwned;

	public PaidBillingService(boolean owned) {
		mOwned = owned;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// 0 is BILLING_RESPONSE_RESULT_OK, so the helper's setup completes.
		return 0;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// The bundle has no RESPONSE_CODE, which the helper reads as OK. It also has no
		// continuation token, so one page ends the query, and an empty list means nothing owned.
		ArrayList<String> owned = new ArrayList<String>();
		if (mOwned) {
			owned.add(PURCHASE_JSON);
		}
		Bundle answer = new Bundle();
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		// Newer Android versions require a mutability flag on a PendingIntent.
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
				new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}
}
