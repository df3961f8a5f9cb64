/*
 * Tests IabHelper's guards and result handling. Launching a purchase before setup throws
 * IllegalStateException. After setup against PaidBillingService(false), a running purchase blocks
 * any second asynchronous operation. handleActivityResult ignores other request codes and passes
 * each of its outcomes to the purchase listener. answers collects the setup response and then each
 * purchase response, in order.
 */
package com.talrovik.chineseemoticons.inapputility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talrovik.chineseemoticons.PaidBillingService;
import com.talrovik.chineseemoticons.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

	private final List<Integer> answers = new ArrayList<Integer>();

	private final IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			answers.add(result.getResponse());
		}
	};

	@Test
	public void purchaseFlowRules() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IabHelper helper = new IabHelper(activity, "key");
		try {
			helper.launchPurchaseFlow(activity, "sku", 10001, purchaseListener);
			fail("launched before setup");
		} catch (IllegalStateException expected) {
		}

		StartApp.registerBillingService(RuntimeEnvironment.getApplication(), new PaidBillingService(false));
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				answers.add(result.getResponse());
			}
		});
		// Running the main looper lets setup finish and report before the launch.
		shadowOf(Looper.getMainLooper()).idle();
		helper.launchPurchaseFlow(activity, "sku", 10001, purchaseListener);
		try {
			helper.queryInventoryAsync(null);
			fail("second asynchronous operation started");
		} catch (IabHelper.IabAsyncInProgressException expected) {
		}

		// A different request code is not handled and adds nothing to answers.
		assertFalse(helper.handleActivityResult(10002, Activity.RESULT_OK, null));
		assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
		assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, null));
		assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7)));
		assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)));
		// Expected order: 0 from setup, -1005 for the cancel, -1002 for OK with no data, 7 passed
		// through from RESPONSE_CODE, and -1002 for code 0 without purchase data.
		assertEquals(List.of(0, -1005, -1002, 7, -1002), answers);
	}
}
