/*
 * Checks that setting up HotSlots under Robolectric installs the crash handler, the device id, the
 * Tapjoy keys and context, the keep-screen-on flag and saved game data. It also checks that launch
 * goes on when no billing service is found.
 */
package com.syderio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.dalritix.slotscasinoparty.HotSlots;
import com.tapjoy.TapjoyConnectCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchWiresTheGameAndSurvivesNoBillingService() {
		ActivityController<HotSlots> controller = Robolectric.buildActivity(HotSlots.class).setup();
		HotSlots activity = controller.get();

		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertTrue(OpenUDID_manager.isInitialized());
		// The placeholder values from the manifest meta-data used by the tests.
		assertEquals("YOUR_TAPJOY_APP_ID", U.APPID);
		assertEquals("YOUR_TAPJOY_SECRET_KEY", U.SECRETKEY);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, TapjoyConnectCore.getContext());
		assertNotNull(activity.getSharedPreferences(BingoDataProvider.SHARED_KEY, 0).getString("data", null));
		// Robolectric resolves no billing service, so setup finishes without the success message.
		assertTrue(TestSupport.logged(HotSlots.TAG, "Setup finished."));
		assertFalse(TestSupport.logged(HotSlots.TAG, "Setup successful."));

		// The rest of the lifecycle must run through without throwing after that failed setup.
		controller.pause().stop().destroy();
	}
}
