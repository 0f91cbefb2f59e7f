/*
 * Drives the HotSlots activity under Robolectric through its Google and Amazon purchase paths,
 * against the billing service from TestSupport, the Amazon PurchasingService and a game server
 * that is restarted for each test. A Google purchase is started with buyItem, and its result is
 * fed back through onActivityResult with request code 10001. Each test then checks what these
 * services recorded: which items are still owned, which verify requests arrived and which
 * fulfilments were reported.
 */
package com.syderio.util;

import static com.syderio.util.TestSupport.logged;
import static com.syderio.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.android.vending.billing.InAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.dalritix.slotscasinoparty.HotSlots;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Its verifies list is read as one map of request fields per verify call.
	 */
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Pumps the main looper until the app logs that its first inventory query finished, so later
	 * buys do not overlap that query.
	 */
	private static HotSlots launchWithInventoryQueried() {
		HotSlots activity = Robolectric.buildActivity(HotSlots.class).setup().get();
		waitFor("inventory query", () -> logged(HotSlots.TAG, "Initial inventory query finished; enabling main UI."));
		return activity;
	}

	/** Buys sku through the game and returns the store's result, not yet delivered. */
	private static Intent buy(HotSlots activity, InAppBillingService billing, String sku) {
		activity.buyItem(sku, "player-" + sku);
		// The test hands the result back under this same request code.
		assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// getBuyIntent has already made the item owned and signed it, so this result exists before
		// the app sees it.
		return billing.purchaseResult();
	}

	@Test
	public void googlePurchaseIsVerifiedThenConsumed() {
		InAppBillingService billing = TestSupport.installBilling();
		billing.setSelling(true);
		HotSlots activity = launchWithInventoryQueried();
		Intent result = buy(activity, billing, "coins_100");

		shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, result);

		// Ownership ends only when the app consumes the purchase token.
		waitFor("consumption", () -> !billing.owns("coins_100"));
		// The signature must reach the server unchanged as sign, and the purchase JSON
		// base64-encoded as data; index 0 holds because this test buys once.
		assertEquals(result.getStringExtra("INAPP_DATA_SIGNATURE"), server.verifies.get(0).get("sign"));
		assertEquals(result.getStringExtra("INAPP_PURCHASE_DATA"),
				new String(Base64.decode(server.verifies.get(0).get("data"), Base64.DEFAULT)));
		waitFor("coins from the server", () -> C.c().startsWith("coin=1000,gem=10,"));
	}

	@Test
	public void purchaseIsNotConsumedWithoutSignatureOrServerApproval() throws Exception {
		AtomicReference<String> answer = new AtomicReference<String>();
		AtomicInteger asked = new AtomicInteger();
		// Answers each /verify call with whatever body answer holds at that moment, and counts the
		// answers it completes.
		HttpServer verifier = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		verifier.createContext("/verify", exchange -> {
			byte[] body = answer.get().getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			asked.incrementAndGet();
		});
		verifier.start();
		// Overrides the URL that startServer set, so verify calls reach this verifier; the next
		// test's startServer sets it again.
		System.setProperty("game.server.url", "http://127.0.0.1:" + verifier.getAddress().getPort());
		InAppBillingService billing = TestSupport.installBilling();
		billing.setSelling(true);
		HotSlots activity = launchWithInventoryQueried();
		String coins = C.c();
		try {
			// With an empty signature the app must reject the purchase without asking the server,
			// which the count of 1 below proves.
			shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK,
					buy(activity, billing, "unsigned").putExtra("INAPP_DATA_SIGNATURE", ""));
			// A fraud status must block consumption even though credits are offered.
			answer.set("{\"status\":\"fraud\",\"newCredits\":5,\"newTickets\":1}");
			shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, buy(activity, billing, "refused"));
			waitFor("server asked", () -> asked.get() == 1);
			// An ok status without newCredits must also leave the purchase unconsumed.
			answer.set("{\"status\":\"ok\",\"newTickets\":1}");
			shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, buy(activity, billing, "no_credits"));
			waitFor("server asked", () -> asked.get() == 2);
			// Gives any late consumption or grant time to run before the checks.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			verifier.stop(0);
		}
		assertTrue(billing.owns("unsigned") && billing.owns("refused") && billing.owns("no_credits"));
		assertEquals(coins, C.c());
	}

	@Test
	public void ownedPurchaseIsRestoredAtLaunch() {
		InAppBillingService billing = TestSupport.installBilling();
		// Held before launch, so only the launch-time inventory query can find it.
		billing.holdPurchase("coins_500", "player-1");

		launchWithInventoryQueried();

		waitFor("consumption", () -> !billing.owns("coins_500"));
		// One verify call for the restored purchase, and no duplicate.
		assertEquals(1, server.verifies.size());
	}

	@Test
	public void storeSellsNothingUnlessLetTo() {
		InAppBillingService billing = TestSupport.installBilling();
		HotSlots activity = launchWithInventoryQueried();

		// While not selling, getBuyIntent answers code 3 with no BUY_INTENT.
		activity.buyItem("coins_100", "player-1");

		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		assertFalse(billing.owns("coins_100"));
		assertTrue(logged(HotSlots.TAG, "Unable to buy item"));
	}

	@Test
	public void amazonPurchaseIsGrantedOnlyWhileResumed() throws Exception {
		// These settings are static, so the finally block puts them back for later tests.
		HotSlots.PAY_TYPE = HotSlots.PAY_TYPE_AMAZON;
		BingoDataProvider.productMap.put("amazon_coins", 7);
		PurchasingService.setSelling(true);
		try {
			ActivityController<HotSlots> controller = Robolectric.buildActivity(HotSlots.class).setup();
			HotSlots activity = controller.get();
			// Baselines, not zero, because the static fulfilments map and the pay count may
			// already hold entries.
			int paid = BingoDataProvider.getPayCount();
			int fulfilled = PurchasingService.fulfillments.size();

			activity.buyItem("amazon_coins", "player-1");
			waitFor("grant", () -> BingoDataProvider.getPayCount() == paid + 1);
			assertEquals(fulfilled + 1, PurchasingService.fulfillments.size());
			assertTrue(PurchasingService.fulfillments.containsValue(FulfillmentResult.FULFILLED));

			// The service still sells while the activity is paused, but the app must neither count
			// a payment nor report a fulfilment.
			controller.pause();
			activity.buyItem("amazon_coins", "player-1");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(paid + 1, BingoDataProvider.getPayCount());
			assertEquals(fulfilled + 1, PurchasingService.fulfillments.size());

			assertTrue(Chartboost.calls.containsAll(Arrays.asList("startWithAppId", "onCreate", "onStart", "onResume", "onPause")));
			// The back press must be forwarded to Chartboost last and must finish the activity.
			activity.onBackPressed();
			assertEquals("onBackPressed", Chartboost.calls.get(Chartboost.calls.size() - 1));
			assertTrue(activity.isFinishing());
		} finally {
			HotSlots.PAY_TYPE = HotSlots.PAY_TYPE_GOOGLE;
			PurchasingService.setSelling(false);
			BingoDataProvider.productMap.remove("amazon_coins");
		}
	}
}
