/*
 * Checks that the REMOVE_ADS purchase flag starts false and reads true once saved. The flag stays
 * true after the store is initialised again, and clearSavedTime brings it back to false.
 */
package com.talrovik.chineseemoticons.dbutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talrovik.chineseemoticons.dbutil.DBConstants.PURCHASE_STATE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveRetrivePurchaseStatusTest {

	@Test
	public void statusIsSavedKeptAndCleared() {
		// The activity is only built, not created, since it serves just as the context.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SaveRetrivePurchaseStatus.initializeGameTimeSharedPrefernces(activity);
		assertFalse(SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS));

		SaveRetrivePurchaseStatus.savePurchasedStatus(PURCHASE_STATE.REMOVE_ADS);
		assertTrue(SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS));
		// Initialising again must not reset a flag that was already saved.
		SaveRetrivePurchaseStatus.initializeGameTimeSharedPrefernces(activity);
		assertTrue(SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS));

		SaveRetrivePurchaseStatus.clearSavedTime();
		assertFalse(SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS));
	}
}
