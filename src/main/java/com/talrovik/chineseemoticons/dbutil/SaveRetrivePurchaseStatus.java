/*
 * Keeps the REMOVE_ADS purchase flag as a boolean in the app's default SharedPreferences.
 * initializeGameTimeSharedPrefernces must run first, because it sets the static preferences and
 * editor that the save, read and clear methods use. Until then both fields are null.
 * savePurchasedStatus writes true and commits, and getPurchasedStatus reads the flag back.
 */
package com.talrovik.chineseemoticons.dbutil;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talrovik.chineseemoticons.log.LogHelper;

public class SaveRetrivePurchaseStatus {

/**
 * 
 * Saving Purchase status in the default Shared Preferences
 */
	private static final String TAG = SaveRetrivePurchaseStatus.class
			.getSimpleName();

	private static SharedPreferences app_preferences;
	private static Editor editor;

	public static void initializeGameTimeSharedPrefernces(Activity context) {
		app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// One editor is created here and reused for every later write and clear.
		editor = app_preferences.edit();
	}

	public static void savePurchasedStatus(final DBConstants.PURCHASE_STATE DBKey) {
		if (LogHelper.isDebugLoggingEnabled) {
			LogHelper.handleLog(Log.DEBUG, TAG, "savePurchasedStatus() ,DBKey :" + DBKey);
		}
		
		switch (DBKey) {
		case REMOVE_ADS:
			// Only true is ever written here; the flag goes back to false only when clearSavedTime
			// removes the key.
			editor.putBoolean(DBConstants.DB_KEY_FOR_REMOVE_ADS, true);
			// commit writes synchronously before returning.
			editor.commit();
			break;
		
		default:
			break;
		}
	}

	public static void saveUnlockedStatus(final DBConstants.PURCHASE_STATE DBKey) {
		if (LogHelper.isDebugLoggingEnabled) {
			LogHelper.handleLog(Log.DEBUG, TAG, "saveUnlockedStatus() ,DBKey :" + DBKey);
		}
		
		
	}

	public static boolean getPurchasedStatus(final DBConstants.PURCHASE_STATE DBKey) {
		if (LogHelper.isDebugLoggingEnabled) {
			LogHelper.handleLog(Log.DEBUG, TAG, "getPurchasedStatus() ,DBKey :" + DBKey);
		}
		
		boolean purchaseStatus = false;
		switch (DBKey) {
		case REMOVE_ADS:
			// A missing key, as before any purchase or after clearSavedTime, reads as false.
			purchaseStatus = app_preferences.getBoolean(DBConstants.DB_KEY_FOR_REMOVE_ADS, false);
			break;
		
		default:
			break;
		}

		return purchaseStatus;
	}

	public static void clearSavedTime() {
		if (LogHelper.isDebugLoggingEnabled) {
			LogHelper.handleLog(Log.DEBUG, TAG, "SaveRetriveGameTime ,clearSavedTime()");
		}
		// clear removes every key in the default preferences, not only the purchase flag.
		editor.clear();
		editor.commit();
	}

	public static void reInitializeSavedTime() {
		if (LogHelper.isDebugLoggingEnabled) {
			LogHelper.handleLog(Log.DEBUG, TAG, "SaveRetriveGameTime ,reInitializeSavedTime()");
		}

	}
}
