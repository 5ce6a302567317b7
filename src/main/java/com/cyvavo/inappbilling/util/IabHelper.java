/*
 * Wraps the billing service's binder. startSetup binds and checks support, and it sets mSetupDone,
 * which checkSetupDone requires before any purchase, query or consume. A purchase keeps its
 * request code, listener and item type in fields until the host activity passes the result to
 * handleActivityResult. Queries and consumes each run on a new thread and post their listener call
 * to a main-looper handler. dispose unbinds and clears this state.
 */
package com.cyvavo.inappbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (version 3) through its AIDL interface: binds the
 * service, queries what is owned, starts purchases and consumes them. Listeners are called on the
 * main thread.
 */
public class IabHelper {

	/**
	 * Non-negative codes are the billing service's own; the negative ones are made by this helper.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Static, so it is shared by every instance: one instance's dispose or disconnect sets it to
	 * null for all of them.
	 */
	public static IInAppBillingService mService;

	Context mContext;
	boolean mSetupDone = false;
	boolean mDebugLog = false;
	String mDebugTag = "IabHelper";
	ServiceConnection mServiceConn;
	int mRequestCode;
	String mPurchasingItemType;
	OnIabPurchaseFinishedListener mPurchaseListener;
	Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(mDebugTag, msg);
	}

	/** Binds the billing service; the listener hears whether in-app billing is supported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Starts as -1001, so a null binder or a thrown call is reported as a remote
				// exception.
				int response = IABHELPER_REMOTE_EXCEPTION;
				try {
					if (mService != null) {
						response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Setup counts as done only for response 0. A response of 3, for example, leaves
				// it false, and every later operation then throws in checkSetupDone.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				logDebug("Billing setup: " + response);
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing unavailable."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later calls on mService after a disconnect fail inside the try blocks of the
				// async methods, or throw from launchPurchaseFlow.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// A false result means there is nothing to connect to. The connection is dropped so
		// dispose won't unbind it, and the listener hears code 3 at once instead of through
		// onServiceConnected.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mSetupDone = false;
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws Exception {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws Exception {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/** Asks the service for the purchase screen of sku and opens it; the answer comes to handleActivityResult. */
	void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws Exception {
		checkSetupDone("launchPurchaseFlow");
		// The leading 3 is the billing API version, the same in every call here; a remote failure
		// propagates out through throws Exception.
		Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
		int response = buyIntentBundle.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
			return;
		}
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		// Kept for handleActivityResult: the request code to match the answer, the listener to
		// call, and the item type to label the Purchase.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		mPurchasingItemType = itemType;
		act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
	}

	/** Hands the purchase screen's answer to the purchase listener; false when it isn't that answer. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A different request code, or no purchase pending, means the answer belongs to someone
		// else; false lets the caller handle it.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated delivery returns false and the listener
		// hears each purchase once.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE is read as 0; the other checks then decide the outcome.
		int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			// When the result is not RESULT_OK the code is -1005, whatever the service sent. With
			// RESULT_OK, a service code of 7 is passed on as 7.
			listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_OK ? responseCode
					: IABHELPER_USER_CANCELLED, "Purchase not completed"), null);
			return true;
		}
		try {
			// The Purchase constructor may throw JSONException, which the catch below reports as
			// -1002.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(mPurchasingItemType, purchaseData));
		} catch (org.json.JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	/** Reads what the user owns, in-app items and subscriptions, off the main thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				int response = BILLING_RESPONSE_RESULT_OK;
				try {
					// Reads owned in-app items first, then subscriptions, into one Inventory keyed
					// by sku. The continuation-token argument is null, so only the first page of
					// each type is read.
					for (String itemType : new String[] { ITEM_TYPE_INAPP, ITEM_TYPE_SUBS }) {
						Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, null);
						// The reported response is the code of the last type read, the
						// subscriptions.
						response = owned.getInt("RESPONSE_CODE");
						ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						// A null list adds nothing for that type.
						for (int i = 0; data != null && i < data.size(); i++) {
							inv.addPurchase(new Purchase(itemType, data.get(i)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, bad JSON included, reports -1001 along with whatever purchases
					// were added before it.
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response, "Inventory refresh");
				// Posted to the main looper so the listener runs on the main thread.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	/** Consumes the purchase off the main thread, so it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					// Consumes by the purchase token parsed from its JSON.
					response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
				} catch (Exception e) {
					// A thrown call becomes -1001; otherwise the service's code is passed on,
					// where 0 means consumed.
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response, "Consume " + purchase.getSku());
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}
}
