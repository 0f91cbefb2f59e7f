/*
 * Checks the app's background services under Robolectric: the notify broadcast, the stats upload,
 * the background task pool and the crash handler. Before each test a game server starts and is
 * placed behind the fixed https stats host; after each test both are taken down, along with the
 * http proxy settings. Results are read from what the server recorded or from the crash directory
 * in the app's files.
 */
package com.syderio.util;

import static com.syderio.util.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalritix.slotscasinoparty.HotSlots;

import gameserver.GameServer;

import java.io.Closeable;
import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** Conscrypt off: the JDK's own TLS, which the app's https stats upload uses here, cannot start with it first. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Saved crash reports live here, and the tests count its files.
	 */
	private final File crashDir = new File(app.getFilesDir(), "crash");
	private GameServer server;
	/**
	 * Closing it clears the https proxy settings and restores the default socket factory.
	 */
	private Closeable statsHost;

	/** The game-server stand-in, also behind the fixed https stats host. */
	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
		statsHost = TestSupport.proxyHttps(server);
	}

	@After
	public void stopServer() throws Exception {
		// Set only by the crash test; cleared so later tests do not send plain http to a stopped
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		statsHost.close();
		server.stop();
	}

	@Test
	public void notifyBroadcastPostsNotificationThatOpensTheGame() {
		app.sendBroadcast(new Intent(NotifyReceiver.INTENT_NOTIFY).putExtra("title", "Daily bonus").putExtra("text", "Come back"));
		// The broadcast is delivered only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		// The notification is expected under id 11.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(11);
		assertEquals("Daily bonus", shadowOf(notification).getContentTitle().toString());
		assertEquals("Come back", shadowOf(notification).getContentText().toString());
		assertEquals(HotSlots.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void statsUploadPostsDeviceAndGameFieldsAtMostOncePerMinute() throws Exception {
		Robolectric.buildActivity(HotSlots.class).setup();
		// Without phone-state permission, udid must fall back to the emulatorDeviceId value in
		// StaticsUtil's preferences.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

		StaticsUtil.initAndPushData();
		waitFor("stats upload", () -> server.stats.size() == 1);
		// A second push inside the one-minute window must not upload; the sleep below gives a
		// stray upload time to arrive.
		StaticsUtil.putDataToServer();

		Map<String, String> stats = server.stats.get(0);
		assertEquals(app.getSharedPreferences(StaticsUtil.PK_PREFERENCE, Context.MODE_PRIVATE).getString("emulatorDeviceId", null), stats.get("udid"));
		assertEquals(Build.MODEL, stats.get("device_name"));
		assertEquals("android", stats.get("platform"));
		// The coin and gem fields must match the leading fields of C.c().
		assertTrue(C.c().startsWith("coin=" + stats.get("coin") + ",gem=" + stats.get("gem") + ","));
		assertEquals(String.valueOf(BingoDataProvider.getPayCount()), stats.get("paynum"));
		assertEquals(app.getPackageName(), stats.get("package"));
		Thread.sleep(300);
		assertEquals(1, server.stats.size());
	}

	@Test
	public void backgroundTaskFailureIsReportedAndRejectedTasksAreDropped() throws Exception {
		Robolectric.buildActivity(HotSlots.class).setup();

		// A task that throws must produce exactly one crash report file.
		com.syderio.common.http.ThreadUtil.backRun(() -> {
			throw new IllegalStateException("task failed");
		});
		waitFor("crash report", () -> crashDir.list() != null && crashDir.list().length == 1);

		// Every task blocks on this latch, so all 139 are queued while none finishes.
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger done = new AtomicInteger();
		try {
			// 128 + 10 tasks are expected to fit in the pool; the extra one must be dropped
			// without breaking the loop.
			for (int i = 0; i < 128 + 10 + 1; i++) {
				com.syderio.common.http.ThreadUtil.backRun(() -> {
					try {
						release.await();
					} catch (InterruptedException e) {
					}
					done.incrementAndGet();
				});
			}
		} finally {
			// Released in finally so blocked tasks never wait forever if a submission throws.
			release.countDown();
		}
		waitFor("all but the dropped task run", () -> done.get() == 128 + 10);
		AtomicBoolean ran = new AtomicBoolean();
		// After a rejection the pool must still run new tasks.
		com.syderio.common.http.ThreadUtil.backRun(() -> ran.set(true));
		waitFor("pool still working", ran::get);
	}

	@Test
	public void crashIsSavedHandedOnAndSentAtNextLaunch() throws Exception {
		AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		System.setProperty("http.proxyHost", "127.0.0.1"); // the server as the proxy for the crash host
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Installed before launch, so the app's crash handler keeps this one as the handler to
		// pass the crash on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
		try {
			Robolectric.buildActivity(HotSlots.class).setup();
			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn.get());
			// An empty report file next to the saved one; it must be neither sent nor deleted.
			assertTrue(new File(crashDir, "crash-empty.cr").createNewFile());

			Robolectric.buildActivity(HotSlots.class).setup();

			// Two files before sending, one after the sent report is deleted.
			waitFor("sent report removed", () -> crashDir.list().length == 1);
			assertEquals(1, server.crashReports.size());
			assertTrue(server.crashReports.get(0).get("report").contains("RuntimeException: boom"));
			assertArrayEquals(new String[] { "crash-empty.cr" }, crashDir.list());
		} finally {
			// Restored so the JVM's default handler does not stay pointing at this test.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
