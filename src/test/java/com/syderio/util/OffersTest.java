/*
 * Drives the offer integrations through a set-up HotSlots activity. Tapjoy points earned while
 * away reach the game and show a dialog on resume, and a Tapjoy full-screen ad starts its
 * activity. The Fyber offer wall starts its SDK with the app id, user id and token, and the SDK
 * starts again on each resume.
 */
package com.syderio.util;

import static com.syderio.util.TestSupport.coins;
import static com.syderio.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dalritix.slotscasinoparty.HotSlots;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.tapjoy.TapjoyConnect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

	private final ActivityController<HotSlots> controller = Robolectric.buildActivity(HotSlots.class).setup();
	private final HotSlots activity = controller.get();

	/**
	 * PayUtil.fyberInit is static, so it is reset after each test; otherwise the next test would
	 * see an SDK already started.
	 */
	@After
	public void stopFyber() {
		PayUtil.fyberInit = false;
	}

	@Test
	public void earnedTapjoyPointsReachTheGameWithADialog() {
		long before = coins();
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(25);

		// Pausing and resuming makes the activity collect the awarded points, and idling the main
		// looper shows the dialog.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You've just received free 25 coins!", shadowOf(dialog).getTitle().toString());
		// Coins change on the GL thread, so the test polls for the 25 extra coins.
		waitFor("coins on the GL thread", () -> coins() == before + 25);

		TapjoyAdNotifier.getInstance().getFullScreenAdResponse();
		assertEquals(TapjoyConnect.ACTION_FULL_SCREEN_AD, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void fyberOfferWallStartsTheSdkAndRestartsOnResume() {
		PayUtil.showFyberOffer(activity);

		// The credentials are the Fyber id, the user id and the token, joined by colons.
		assertEquals(PayUtil.fyber_id + ":" + C.uid() + ":" + PayUtil.fyber_token, SponsorPay.credentials);
		ShadowActivity.IntentForResult wall = shadowOf(activity).getNextStartedActivityForResult();
		// The offer wall is started for a result with request code 255.
		assertEquals(255, wall.requestCode);
		assertEquals(SponsorPayPublisher.ACTION_OFFER_WALL, wall.intent.getAction());
		// Clearing the credentials and then cycling pause and resume shows that resume starts the
		// SDK again.
		SponsorPay.credentials = null;
		controller.pause().resume();
		assertNotNull(SponsorPay.credentials);
	}

	@Test
	public void fyberStartFailureIsOnlyLoggedAndTheWallStillOpens() {
		String appId = PayUtil.fyber_id;
		// An empty app id makes the SDK start fail; the real id is put back in finally so later
		// tests keep it.
		PayUtil.fyber_id = "";
		try {
			PayUtil.showFyberOffer(activity);
		} finally {
			PayUtil.fyber_id = appId;
		}
		// The failure is only logged under FYBER, and the wall still opens with request code 255.
		assertTrue(TestSupport.logged("FYBER", "A valid application ID is required"));
		assertEquals(255, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
