/*
 * Stand-in for the store's in-app billing interface (version 3): just the calls that IabHelper
 * makes. Its Stub is a Binder whose asInterface gives a service in this process; a store in
 * another process is not reached through it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	/**
	 * 0 when billing of the given type ("inapp") is supported.
	 */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/**
	 * RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST (the owned purchases' JSON) and, when more follow,
	 * INAPP_CONTINUATION_TOKEN.
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/**
	 * RESPONSE_CODE and, when it is 0, BUY_INTENT: the store's purchase screen as a PendingIntent.
	 */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service behind the binder, or null when there is none in this process.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
