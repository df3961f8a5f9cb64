/*
 * Wraps the store's billing binder behind callbacks. startSetup binds the service and sets
 * mSetupDone only when in-app billing answers OK; queryInventoryAsync and launchPurchaseFlow check
 * that flag first and throw IllegalStateException without it. The two operations share one busy
 * flag, set by flagStartAsync and cleared by flagEndAsync, so a second call while one runs throws
 * IabAsyncInProgressException. The inventory query runs on its own thread and answers on the main
 * looper. A started purchase stays open until the activity passes its result to
 * handleActivityResult, which matches it by mRequestCode and answers mPurchaseListener.
 */
package com.talrovik.chineseemoticons.inapputility;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.talrovik.chineseemoticons.log.LogHelper;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (version 3): binds it, checks that billing is
 * supported, reads the owned purchases and starts the purchase flow. Only one asynchronous
 * operation runs at a time.
 */
public class IabHelper {

	// Response codes of the store
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Also used by this helper when the service cannot be bound or its binder is missing.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// Codes of this helper
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * Negative, so none of them equals the store codes 0 and 3 above.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	// Keys of the store's bundles and intents
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String BILLING_SERVICE_PACKAGE = "com.android.vending";
	/**
	 * Passed to every service call.
	 */
	private static final int API_VERSION = 3;

	private static final String TAG = IabHelper.class.getSimpleName();

	private Context mContext;
	private boolean mDebugLog = false;
	/**
	 * When false, queryInventoryAsync and launchPurchaseFlow throw IllegalStateException.
	 */
	private boolean mSetupDone = false;
	/**
	 * Written by both the query thread and the main thread, so it is changed only inside the
	 * synchronized flag methods.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	private IInAppBillingService mService;
	/**
	 * Stays -1 until launchPurchaseFlow starts a buy intent.
	 */
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * Thrown when an asynchronous operation is asked for while another one runs.
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * base64PublicKey is the app's key for the store's signatures; this helper does not check
	 * them.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the store's billing service and answers whether in-app billing is supported. With no
	 * store on the device the answer is BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Throws only after a successful setup, because a failed check leaves mSetupDone false.
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		ServiceConnection serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Returns null for a null binder, which is handled below.
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// The listener gets the store's response either way. Any code other than OK
					// leaves later operations locked.
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					listener.onIabSetupFinished(new IabResult(response, "Checking for in-app billing 3 support."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
				}
			}
		};
		Intent serviceIntent = new Intent(BILLING_SERVICE_ACTION);
		// Setting the package makes the intent explicit, which newer Android versions require for
		// bindService.
		serviceIntent.setPackage(BILLING_SERVICE_PACKAGE);
		boolean bound = false;
		try {
			// If no service matches, bindService returns false and the connection callbacks never
			// arrive. That failure is answered below on the caller's thread.
			bound = mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			logDebug("Binding the billing service was refused: " + e);
		}
		if (!bound) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Reads the owned purchases off the main thread and answers on the main thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		checkSetupDone("queryInventory");
		// The flag is set before the thread starts, so a second call throws at once and does not
		// race with the first.
		flagStartAsync("refresh inventory");
		// Captured on the calling side so the listener always runs on the main thread, whatever
		// thread called.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled page by page, so a failure on a later page still hands back the purchases
				// read before it, together with the failure result.
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inventory);
					result = new IabResult(response, "Inventory refresh finished.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// Cleared before posting, so the listener may start another operation.
				flagEndAsync();
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Reads owned purchases in pages until the store sends no continuation token. It returns the
	 * first non-OK code; for example, a first bundle with token "t" and a second with none makes
	 * two calls.
	 */
	private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
					continueToken);
			int response = getResponseCode(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			// A bundle that reports OK but carries no purchase list is treated as a bad response.
			if (purchaseDataList == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (String purchaseData : purchaseDataList) {
				// A malformed entry throws JSONException out to queryInventoryAsync, giving
				// IABHELPER_BAD_RESPONSE. Two entries with one SKU keep the later one.
				inventory.addPurchase(new Purchase(purchaseData));
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (continueToken != null && continueToken.length() > 0);
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Asks the store for a buy intent and starts it for a result with requestCode; the result
	 * comes back through handleActivityResult. A refusal of the store is answered to the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
			throws IabAsyncInProgressException {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			// The last argument is the developer payload, sent empty.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, "");
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Unable to buy item.");
			} else {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				// Stored only once the buy intent is about to start, so handleActivityResult
				// matches only a flow that really began.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Returns with the busy flag still set; handleActivityResult clears it.
				return;
			}
		} catch (SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		// Every failure path reaches here, so the flag is freed before the listener may retry.
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Returns false when requestCode is not the purchase flow's; else answers the purchase
	 * listener and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are left to the activity and do not touch the busy flag.
		if (requestCode != mRequestCode) {
			return false;
		}
		// Cleared for every matching result, failures included.
		flagEndAsync();
		IabResult result;
		Purchase purchase = null;
		// Checked in this order, so a cancel that carries null data still reports
		// IABHELPER_USER_CANCELLED.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else {
			// A missing code in the extras counts as OK through getResponseCode.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData.");
			} else {
				try {
					purchase = new Purchase(purchaseData);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase result: " + result);
		if (mPurchaseListener != null) {
			mPurchaseListener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	/**
	 * A missing RESPONSE_CODE means OK; the store may send it as an Integer or a Long.
	 */
	private int getResponseCode(Bundle bundle) {
		// For example, an Integer 0 gives 0 and a Long 3L gives 3, while a String value gives
		// IABHELPER_BAD_RESPONSE.
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		if (code instanceof Number) {
			return ((Number) code).intValue();
		}
		return IABHELPER_BAD_RESPONSE;
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * Synchronized because the query thread ends an operation while the main thread may start one.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	private void logDebug(String message) {
		// Messages are written only after enableDebugLogging(true).
		if (mDebugLog) {
			LogHelper.handleLog(Log.DEBUG, TAG, message);
		}
	}
}
