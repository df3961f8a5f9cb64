package com.talrovik.chineseemoticons.activities;

import static com.talrovik.chineseemoticons.activities.EmoticonsHelpTest.touch;
import static com.talrovik.chineseemoticons.activities.SplashMenuTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.talrovik.chineseemoticons.PaidBillingService;
import com.talrovik.chineseemoticons.StartApp;
import com.talrovik.chineseemoticons.dbutil.DBConstants.PURCHASE_STATE;
import com.talrovik.chineseemoticons.dbutil.SaveRetrivePurchaseStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

	private StickersActivity stickers;

	/**
	 * Runs before every test and only creates the splash screen, so its onCreate has run before
	 * any stickers screen is built.
	 */
	@Before
	public void startApp() {
		Robolectric.buildActivity(SplashActivity.class).create();
	}

	/**
	 * Opens the stickers screen with the given store bound, or none, and waits for its inventory
	 * query.
	 */
	private void openStickers(IBinder store) throws InterruptedException {
		if (store != null) {
			StartApp.registerBillingService(RuntimeEnvironment.getApplication(), store);
		}
		stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
		// With no store there is nothing to wait for; the test reads the alert straight after
		// setup.
		if (store == null) {
			return;
		}
		// 500 rounds of a looper idle and a 10 ms sleep give about five seconds before the test
		// fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StickersActivity")) {
				// The match is exact, so a change to this log text makes every store-backed test
				// fail here.
				if (item.msg.equals("Query inventory finished.")) {
					return;
				}
			}
			Thread.sleep(10);
		}
		fail("inventory query did not finish");
	}

	private View view(int id) {
		return stickers.findViewById(id);
	}

	/**
	 * Takes a string resource id and compares its text with the alert's message, after checking
	 * that the alert is visible.
	 */
	private void assertAlert(int message) {
		assertEquals(View.VISIBLE, view(R.id.rl_in_app_alert).getVisibility());
		assertEquals(stickers.getString(message), ((TextView) view(R.id.tv_in_app_message)).getText().toString());
	}

	private View firstSticker() {
		GridView grid = (GridView) view(R.id.gv_stikers_items);
		// Asks the adapter for position 0 with no view to reuse, so the result reflects the
		// adapter's current state rather than a view on screen.
		return grid.getAdapter().getView(0, null, grid);
	}

	/**
	 * Unlocked means the flag is saved, the buy button and ad layout are gone, and the first
	 * sticker is fully opaque with no click listener.
	 */
	private void assertUnlocked() {
		assertTrue(SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS));
		assertEquals(View.GONE, view(R.id.btn_stikers_buy).getVisibility());
		assertEquals(View.GONE, view(R.id.rl_start_app_layout).getVisibility());
		assertEquals(1f, firstSticker().getAlpha(), 0f);
		assertFalse(firstSticker().hasOnClickListeners());
	}

	@Test
	public void buyAndLockedStickerReachTheUnpaidStore() throws Exception {
		openStickers(new UnpaidBillingService());
		View buy = view(R.id.btn_stikers_buy);
		// A full DOWN then UP sequence is sent, so the button reacts as to a real tap.
		buy.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		buy.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertAlert(R.string.user_cancelled);

		// ACTION_DOWN alone is enough to close the alert.
		view(R.id.bt_in_app_dialog_ok).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(View.GONE, view(R.id.rl_in_app_alert).getVisibility());

		View sticker = firstSticker();
		// A locked sticker is drawn partly transparent and still responds to clicks.
		assertTrue(sticker.getAlpha() < 1f);
		sticker.performClick();
		assertAlert(R.string.user_cancelled);

		assertFalse(SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS));
		assertEquals(View.VISIBLE, buy.getVisibility());
		// Nothing was bought, so ads must keep rotating.
		EmoticonsHelpTest.assertAdsRotate(stickers, stickers.displayAdd);
	}

	@Test
	public void withoutStoreTheAlertSaysBillingIsNotSupported() throws Exception {
		openStickers(null);
		assertAlert(R.string.billing_not_supported);
	}

	@Test
	public void ownedPurchaseIsRestoredAtStart() throws Exception {
		openStickers(new PaidBillingService(true));
		assertUnlocked();
	}

	@Test
	public void purchaseResultIsShownAndSaved() throws Exception {
		openStickers(new PaidBillingService(false));
		firstSticker().performClick();
		// The sticker click launches the store's purchase screen with request code 10001, which
		// the result below must match.
		assertEquals(10001, shadowOf(stickers).getLastIntentSenderRequest().requestCode);

		// Simulates the store's reply: response code 0 and the purchase JSON that
		// PaidBillingService provides.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
				PaidBillingService.PURCHASE_JSON);
		stickers.onActivityResult(10001, Activity.RESULT_OK, data);
		assertAlert(R.string.purchase_successful);
		assertUnlocked();
	}

	@Test
	public void backButtonAndBackKeyReturnToMenu() throws Exception {
		openStickers(new UnpaidBillingService());
		view(R.id.btn_stikers_back).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertStarted(stickers, MenuActivity.class);
		assertTrue(stickers.isFinishing());

		// The first activity is finishing, so a fresh store and screen are set up to test the back
		// key on its own.
		openStickers(new UnpaidBillingService());
		EmoticonsHelpTest.assertBackKeyReturnsToMenu(stickers);
	}
}
