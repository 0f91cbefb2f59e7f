/*
 * Wraps the Play Store billing service for inapp items. startSetup binds it and stores the binder
 * in mService, which every later call uses. queryInventoryAsync and consumeAsync each run their
 * service call on a new thread and post the listener to the main thread through mHandler.
 * launchPurchaseFlow opens the buy screen, and its listener hears the outcome once the activity
 * passes its result to handleActivityResult. flagStartAsync and flagEndAsync guard one in-progress
 * flag, so a second async call before the first ends throws IabAsyncInProgressException. Service
 * and parsing failures come back as IabResult codes rather than exceptions.
 */
package com.syderio.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (v3) for consumable items. It binds the Play Store's billing service;
 * async operations run one at a time, and their listeners are called on the main thread.
 * Signatures are not checked here: the game server verifies each purchase, so no key is needed.
 */
public class IabHelper {

	/**
	 * Codes 0 and 3 are answers of the service itself; the negative codes are only created here,
	 * for failures on this side of the call.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	private final Context mContext;
	/**
	 * Bound to the main looper, so the inventory and consume listeners run on the main thread
	 * although their work runs on a worker thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private IInAppBillingService mService;
	/**
	 * Set and cleared only inside the synchronized flag methods; mAsyncOperation names the running
	 * call for the exception message.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	/**
	 * Remembered by launchPurchaseFlow so handleActivityResult can tell its own result from other
	 * activity results; the listener is kept until that result arrives.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds the billing service; the listener hears a failure when no such service is on the device. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The explicit package limits the bind to the Play Store's service; newer Android versions
		// refuse to bind a service from an implicit intent.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		// With no service on the device the listener is answered at once, on the calling thread,
		// and mService stays null.
		if (services == null || services.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		mContext.bindService(serviceIntent, new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect mService is null again, so launchPurchaseFlow refuses to
				// start until a new setup connects.
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// 3 is the billing API version passed in every call here; any answer other
					// than 0 goes to the listener as the failure code.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Error checking for billing v3 support."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
				}
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// Throws before any thread starts if another async operation is running, so the caller
		// hears of it directly.
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					String continueToken = null;
					// Pages through owned items: a continuation token is sent back until one comes
					// back null or empty, e.g. a first page with a token and a second without make
					// two calls.
					do {
						Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP,
								continueToken);
						int response = getResponseCode(owned);
						if (response != BILLING_RESPONSE_RESULT_OK) {
							result = new IabResult(response, "Error refreshing inventory (querying owned items).");
							break;
						}
						ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// The data and signature lists run in parallel, entry i of one matching
						// entry i of the other.
						for (int i = 0; i < data.size(); i++) {
							inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
						}
						continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
					} while (!TextUtils.isEmpty(continueToken));
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// Cleared on the worker thread before the listener is posted, so the listener may
				// start the next async call, such as a consume.
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/** Opens the store's buy screen; its result comes back through {@link #handleActivityResult}. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		// Unlike the async failures, a missing service is thrown here rather than reported as an
		// IabResult.
		if (mService == null) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
		flagStartAsync("launchPurchaseFlow");
		IabResult failure;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				// Saved only once the buy intent is in hand; the async flag stays set until
				// handleActivityResult clears it.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Returning here leaves the flag set. On every other path the flag is cleared, and
				// the listener hears the failure at once with a null purchase.
				return;
			}
			failure = new IabResult(response, "Unable to buy item");
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		flagEndAsync();
		listener.onIabPurchaseFinished(failure, null);
	}

	/** Takes the store's buy-screen result; answers false for a result that is not the purchase flow's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code, or one that arrives with no purchase pending, is left
		// to the caller and leaves the async flag alone.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		flagEndAsync();
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result for the same code is ignored and
		// the listener may launch a new purchase.
		mPurchaseListener = null;
		Purchase purchase = null;
		IabResult result;
		// The checks run in this order: a null intent counts as a bad response whatever the result
		// code, and a non-OK result code counts as a cancel before the response code is read.
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (getResponseCode(data.getExtras()) != BILLING_RESPONSE_RESULT_OK) {
			// Passes on the service's own code rather than a local one.
			result = new IabResult(getResponseCode(data.getExtras()), "Problem purchasing item.");
		} else if (data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA) == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchase data.");
		} else {
			try {
				purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
						data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// A Purchase whose JSON had no purchaseToken sends an empty token here.
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	private static int getResponseCode(Bundle b) {
		// A null bundle, or one without RESPONSE_CODE, counts as OK. The value is read as any
		// Number, so an Integer 0 and a Long 0 both give 0.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	/**
	 * Synchronized with flagEndAsync, so a check on the main thread and a clear on a worker thread
	 * cannot interleave.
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
		mAsyncInProgress = false;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
