/*
 * Preference key names and the purchase enum used by the purchase-status store.
 */
package com.talrovik.chineseemoticons.dbutil;

public class DBConstants {

	public static final String DB_KEY_FOR_PURCHASE_STATUS = "purchasedStatus";
	public static final String DB_KEY_FOR_REMOVE_ADS= "remove_ads";
	
	public enum PURCHASE_STATE {
		REMOVE_ADS
	}
	
}
