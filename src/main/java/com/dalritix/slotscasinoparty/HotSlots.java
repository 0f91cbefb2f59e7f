/*
 * Runs an activity that loads the native "game" library and then, in onCreate, sets up crash
 * reporting, the OpenUDID, Tapjoy, and either Google Play billing or Amazon IAP depending on the
 * static PAY_TYPE. Google purchases reach verify either from buyItem or from the startup inventory
 * query. verify runs verify2's HTTP check on a worker thread and consumes the purchase back on the
 * UI thread only when that check succeeds. The lifecycle callbacks forward to the Amazon and
 * Chartboost services only when PAY_TYPE selects Amazon, so PAY_TYPE must keep its onCreate value
 * for the activity's lifetime.
 */
package com.dalritix.slotscasinoparty;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.amazon.billing.AmazonIapManager;
import com.amazon.billing.AmazonPurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.chartboost.sdk.Chartboost;
import com.syderio.billing.util.Base64;
import com.syderio.billing.util.IabHelper;
import com.syderio.billing.util.IabResult;
import com.syderio.billing.util.Inventory;
import com.syderio.billing.util.Purchase;
import com.syderio.util.BingoDataProvider;
import com.syderio.util.C;
import com.syderio.util.CrashHandler;
import com.syderio.util.OpenUDID_manager;
import com.syderio.util.PayUtil;
import com.syderio.util.TapjoyAdNotifier;
import com.syderio.util.U;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectCore;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSlots extends UploadAvatarActivity {

	static {
		// Runs once at class initialization, before any instance exists; if the native library is
		// missing, an UnsatisfiedLinkError is thrown here and the activity never starts.
		System.loadLibrary("game");
	}

	private String currentUser;

	public static final int PAY_TYPE_GOOGLE = 1;
	public static final int PAY_TYPE_AMAZON = 2;

	/**
	 * Read by onCreate, buyItem and every lifecycle callback; amazonIapManager is set only on the
	 * Amazon path, so switching this to PAY_TYPE_AMAZON after onCreate would make onResume and
	 * onPause dereference a null manager.
	 */
	public static int PAY_TYPE=PAY_TYPE_GOOGLE;
	
	public static final String TAG = "HotSlots";

	 IabHelper mHelper;
	/**
	 * Request code given to launchPurchaseFlow; handleActivityResult in onActivityResult uses it
	 * to recognise the billing activity's result.
	 */
	static final int RC_REQUEST = 10001;
	private AmazonIapManager amazonIapManager;
	/**
	 * Points at the most recently created instance, set at the start of onCreate.
	 */
	public static HotSlots context;
	private ChartboostDelegateImpl delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		BingoDataProvider.init(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
	    // 注册crashHandler
	    crashHandler.init(getApplicationContext());
	    
		// 查询并读取OpenUDID
		if (!OpenUDID_manager.isInitialized()) {
			OpenUDID_manager.sync(this);
		}

		// 设置内购
		if (PAY_TYPE == PAY_TYPE_GOOGLE) {
			// mHelper stays null on the Amazon path, which onActivityResult relies on to skip the
			// billing helper.
			mHelper = new IabHelper(this,null);
			mHelper.enableDebugLogging(false);
			Log.d(TAG, "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");
					if (!result.isSuccess()) {
						return;
					}
					Log.d(TAG, "Setup successful.");
					// 在这里请求可消耗道具信息。
					try {
						// Queries the inventory only after setup succeeds, so purchases left
						// unconsumed in an earlier session are verified again at startup.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						Log.e(HotSlots.TAG, e.getMessage(), e);
					}
				}
			});
		} else if (PAY_TYPE == PAY_TYPE_AMAZON) {

			// Amazon setup:
			setupIAPOnCreate();
		}

		// The Tapjoy id and key must be stored before requestTapjoyConnect below reads them; if
		// the package lookup fails they keep whatever values they had before.
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			U.APPID = appInfo.metaData.getString("TJ_APPID");
			U.SECRETKEY = appInfo.metaData.getString("TJ_SECRETKEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (C.tjEnable()) {
			TapjoyConnect.requestTapjoyConnect(this, U.APPID, U.SECRETKEY);
			TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(TapjoyAdNotifier.getInstance());
		}

		// 屏幕常亮
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (PAY_TYPE == PAY_TYPE_AMAZON) {// Chartboost 亚马逊需要
			String appId = "YOUR_CHARTBOOST_APP_ID";
			String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
			// Configure Chartboost
			Chartboost.startWithAppId(this, appId, appSignature);
			delegate = new ChartboostDelegateImpl();
			Chartboost.setDelegate(delegate);

			// Notify the beginning of a user session.
			Chartboost.onCreate(this);
		}

		MobclickAgent.setCheckDevice(false);
		CrashHandler.getInstance().sendPreviousReportsToServer();
	}

	/**
	 * The listener is registered here in onCreate, so it is in place before onResume issues its
	 * getUserData and getPurchaseUpdates requests.
	 */
	private void setupIAPOnCreate() {

		amazonIapManager = new AmazonIapManager(this);
		amazonIapManager.activate();
		// Create a listener object to respond to Amazon's response messages
		final AmazonPurchasingListener purchasingListener = new AmazonPurchasingListener(
				amazonIapManager);

		Log.d(TAG, "onCreate: registering PurchasingListener");
		PurchasingService.registerListener(this.getApplicationContext(),
				purchasingListener);
	}

	/**
	 * On the Google path the flow is launched on the UI thread and uid travels as the purchase's
	 * developer payload; the result returns through onActivityResult to mPurchaseFinishedListener.
	 * On the Amazon path uid is not used, and the response goes to the registered
	 * AmazonPurchasingListener.
	 */
	public void buyItem(final String sku, final String uid) {
		if (PAY_TYPE == PAY_TYPE_GOOGLE) {
			//支付
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						mHelper.launchPurchaseFlow(HotSlots.this, sku,
								RC_REQUEST, mPurchaseFinishedListener, uid);
					} catch (Throwable e) {
					}
				}
			});
		} else if (PAY_TYPE == PAY_TYPE_AMAZON) {
			PurchasingService.purchase(sku);
		}
	}

	/**
	 * Null purchases are skipped, and every other owned SKU is sent to verify, each on its own
	 * thread.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.i(HotSlots.TAG, "Query inventory finished.");
			if (result.isFailure()) {
				Log.i(HotSlots.TAG, "Query inventory failure."
						+ result.getMessage());
				return;
			}
			Log.i(HotSlots.TAG, "Query inventory was successful.");
			List<String> skuList = inventory.getAllOwnedSkus();
			for (String sku : skuList) {
				Purchase p = inventory.getPurchase(sku);
				if (p == null) {
					continue;
				}
				if (verifyDeveloperPayload(p)) {
					Log.i(HotSlots.TAG, p.getOriginalJson());
					// verify with the server, then consume this purchase
					verify(p);
				}
			}
			Log.i(HotSlots.TAG,
					"Initial inventory query finished; enabling main UI.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i(HotSlots.TAG, "Purchase finished: " + result
					+ ", purchase: " + purchase);

			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			// 将这回调中的可消耗道具通知服务器，并且从服务器取回道具。
			verify(purchase);
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs; the server's reply was already handed to C.p2 in verify2 before consumption
		// was requested.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(HotSlots.TAG, "Consumption finished. Purchase: "
					+ purchase + ", result: " + result);

			if (result.isSuccess()) {
				Log.d(HotSlots.TAG, "Consumption successful. Provisioning.");
			}
			Log.d(HotSlots.TAG, "End consumption flow.");
		}
	};

	// The developer payload is read but not checked; every purchase is accepted.
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	/**
	 * verify2 does blocking network I/O, so it runs on a new thread, and consumeAsync is posted
	 * back to the UI thread. A purchase that fails verification is not consumed and stays owned,
	 * so the next startup inventory query tries it again.
	 */
	public void verify(Purchase p) {
		final Purchase purchase = p;
		new Thread(new Runnable() {
			public void run() {
				if (verify2(purchase)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								mHelper.consumeAsync(purchase,
										mConsumeFinishedListener);
							} catch (IabHelper.IabAsyncInProgressException e) {
								Log.e(HotSlots.TAG, e.getMessage(), e);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns false when the signature is null or blank (for example "  " trims to length 0), when
	 * the status code is not 200, when status is not "ok", or when parsing throws. A reply of
	 * {"status":"ok","newCredits":5} lacks newTickets, so getLong throws JSONException and the
	 * result is false.
	 */
	public boolean verify2(Purchase p) {
		String signedData = p.getSignature();
		if (signedData==null) {
			return false;
		}
		if (signedData.trim().length() == 0) {
			return false;
		}
		// base64 encoded
		String url = C.u(Base64.encode(p.getOriginalJson().getBytes()), signedData);
		HttpGet request = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				final String strResult = EntityUtils.toString(response
						.getEntity());
				JSONObject jo = new JSONObject(strResult);
				String status = jo.getString("status");
				if (status.equals("ok")) {
					// required fields; a missing one fails the verification
					jo.getLong("newCredits");
					jo.getLong("newTickets");
					jo.optLong("newGems", 0);
					Log.d(TAG, "Purchase stat "+p.getPurchaseState());
					// The raw JSON reply is posted to the GL thread, so C.p2 runs asynchronously
					// after this method has already returned true.
					runOnGLThread(new Runnable() {
						public void run() {
							C.p2(strResult);
						}
					});
					return true;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the return true above, so each call's client is shut
			// down.
			client.getConnectionManager().shutdown();
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (PAY_TYPE == PAY_TYPE_AMAZON) {
			// Notify the beginning of a user session.
			Chartboost.onStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (PAY_TYPE == PAY_TYPE_AMAZON) {
			// Notify the end of a user session.
			Chartboost.onStop(this);
		}
	}

	@Override
	public void onBackPressed() {
		// If an interstitial is on screen, close it. Otherwise, continue as
		// normal.
		if (PAY_TYPE == PAY_TYPE_AMAZON) {
			if (!Chartboost.onBackPressed())
				super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		// Skips the points request when no Tapjoy connection was ever requested, as happens when
		// C.tjEnable() was false in onCreate.
		if (TapjoyConnectCore.getContext() != null) {
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
					TapjoyAdNotifier.getInstance());
		}
		if (PAY_TYPE == PAY_TYPE_AMAZON) {
			amazonIapManager.activate();
			PurchasingService.getUserData();
			PurchasingService.getPurchaseUpdates(false);

			Chartboost.onResume(this);
		}
		PayUtil.onResume(this);
		
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		if (PAY_TYPE == PAY_TYPE_AMAZON) {
			amazonIapManager.deactivate();
			Chartboost.onPause(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(HotSlots.TAG, "onActivityResult(" + requestCode + ","
				+ resultCode + "," + data);
		// Handles the Amazon path, where no billing helper exists.
		if (mHelper == null) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		// Pass on the activity result to the helper for handling
		else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(HotSlots.TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (PAY_TYPE == PAY_TYPE_AMAZON) {
			Chartboost.onDestroy(this);
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}



}
