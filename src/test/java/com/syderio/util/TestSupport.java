package com.syderio.util;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import gameserver.GameServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: waiting on the app's threads, the billing stand-in, the game server. */
public final class TestSupport {

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The engine's coin count. */
	static long coins() {
		String state = C.c();
		return Long.parseLong(state.substring("coin=".length(), state.indexOf(',')));
	}

	/** Whether a log line of the tag holds the text. */
	static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
	}

	/** Puts the Play Store's billing stand-in on the device, as the Play Store app would be. */
	static InAppBillingService installBilling() {
		InAppBillingService service = new InAppBillingService(RuntimeEnvironment.getApplication());
		ComponentName name = new ComponentName(InAppBillingService.STORE_PACKAGE, InAppBillingService.class.getName());
		Intent bind = new Intent(InAppBillingService.ACTION_BIND).setPackage(InAppBillingService.STORE_PACKAGE);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addIntentFilterForService(name, new IntentFilter(InAppBillingService.ACTION_BIND));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, name, service);
		return service;
	}

	/** Starts the game-server stand-in on a free loopback port and points the verify URL at it. */
	static GameServer startServer() throws IOException {
		GameServer server = new GameServer(0);
		System.setProperty("game.server.url", "http://127.0.0.1:" + server.port());
		return server;
	}
}
