/*
 * Robolectric tests of the emoticons and help screens: grid contents, column width by screen size,
 * ad rotation, back navigation, and hiding the ads after a purchase. Its package-level helpers
 * touch, assertAdsRotate and assertBackKeyReturnsToMenu take any activity, and assertStarted comes
 * from SplashMenuTest.
 */
package com.talrovik.chineseemoticons.activities;

import static com.talrovik.chineseemoticons.activities.SplashMenuTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovik.chineseemoticons.dbutil.DBConstants.PURCHASE_STATE;
import com.talrovik.chineseemoticons.dbutil.SaveRetrivePurchaseStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class EmoticonsHelpTest {

	@Before
	public void startApp() {
		// The splash opens the purchase status for every screen.
		Robolectric.buildActivity(SplashActivity.class).create();
	}

	/**
	 * A touch at (0, 0) with no meta state. Down and up are sent separately, so a test can check
	 * that a view acts only on release.
	 */
	static MotionEvent touch(int action) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0);
	}

	/**
	 * Builds a fresh screen so that the qualifiers in force at call time decide the width.
	 */
	private static int gridColumnWidth() {
		EmoticonsActivity emoticons = Robolectric.buildActivity(EmoticonsActivity.class).setup().get();
		return ((GridView) emoticons.findViewById(R.id.gv_emoticons_items)).getRequestedColumnWidth();
	}

	/**
	 * Two ticks of the ad timer: one hides the holder, the other shows it with a newly loaded banner.
	 */
	static void assertAdsRotate(Activity activity, Runnable displayAdd) {
		View holder = activity.findViewById(R.id.rl_start_app_layout);
		TextView banner = (TextView) activity.findViewById(R.id.adview);
		assertEquals(View.VISIBLE, holder.getVisibility());
		// Collected in a set, so the order of the two ticks does not matter. Hidden then shown
		// gives {INVISIBLE, VISIBLE}, while two VISIBLE ticks give {VISIBLE} and fail.
		HashSet<Integer> seen = new HashSet<Integer>();
		displayAdd.run();
		seen.add(holder.getVisibility());
		displayAdd.run();
		seen.add(holder.getVisibility());
		assertEquals(new HashSet<Integer>(Arrays.asList(View.INVISIBLE, View.VISIBLE)), seen);
		assertTrue(banner.getText().length() > 0);
	}

	/**
	 * Other keys go on to the system; the back key returns to the menu and closes the screen.
	 */
	static void assertBackKeyReturnsToMenu(Activity activity) {
		// onKeyDown returns false for a key the screen does not handle.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(activity, MenuActivity.class);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emoticonsGridShowsEmoticonsAndAdsRotate() {
		EmoticonsActivity emoticons = Robolectric.buildActivity(EmoticonsActivity.class).setup().get();
		GridView grid = (GridView) emoticons.findViewById(R.id.gv_emoticons_items);
		// 6 is the length of EmoticonsImageAdapter's drawable array.
		assertEquals(6, grid.getAdapter().getCount());
		// A null convertView makes the adapter create a new cell.
		assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());
		assertNotNull(((ImageView) emoticons.findViewById(R.id.iv_emoticons_logo)).getDrawable());
		assertAdsRotate(emoticons, emoticons.displayAdd);
	}

	@Test
	public void largerScreenGetsWiderColumns() {
		int small = gridColumnWidth();
		// Applies to activities built after this call. The test needs only that the wider screen
		// gives a wider column, not exact pixel counts.
		RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
		int large = gridColumnWidth();
		assertTrue(large > small);
	}

	@Test
	public void backButtonAndBackKeyReturnToMenu() {
		EmoticonsActivity emoticons = Robolectric.buildActivity(EmoticonsActivity.class).setup().get();
		View back = emoticons.findViewById(R.id.btn_emoticons_back);
		back.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// Pressing alone does nothing; only the release navigates.
		assertFalse(emoticons.isFinishing());
		back.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertStarted(emoticons, MenuActivity.class);
		assertTrue(emoticons.isFinishing());

		emoticons = Robolectric.buildActivity(EmoticonsActivity.class).setup().get();
		assertBackKeyReturnsToMenu(emoticons);
	}

	@Test
	public void helpShowsItsImageRotatesAdsAndBackReturnsToMenu() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertNotNull(((ImageView) help.findViewById(R.id.iv_help_background)).getDrawable());
		assertAdsRotate(help, help.displayAdd);
		assertBackKeyReturnsToMenu(help);
	}

	@Test
	public void purchaseRemovesAdHolders() {
		// Saved before the two screens are built. Their holders must then be GONE, not the
		// INVISIBLE seen while ads rotate.
		SaveRetrivePurchaseStatus.savePurchasedStatus(PURCHASE_STATE.REMOVE_ADS);
		Activity emoticons = Robolectric.buildActivity(EmoticonsActivity.class).setup().get();
		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(View.GONE, emoticons.findViewById(R.id.rl_start_app_layout).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.rl_start_app_layout).getVisibility());
	}
}
