package com.syderio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import gameserver.GameServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: waiting on the app's threads, the billing stand-in, the game server. */
public final class TestSupport {

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	static void waitFor(String what, BooleanSupplier condition) {
		// Bounded at 10 seconds so a hung condition fails the test instead of stalling it.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idle first, so work that background threads posted to the main thread runs before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The sleep gives background threads time between idles.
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
		// For "coin=1000,gem=10,..." this gives 1000; a state without a comma throws.
		return Long.parseLong(state.substring("coin=".length(), state.indexOf(',')));
	}

	/** Whether a log line of the tag holds the text. */
	static boolean logged(String tag, String message) {
		// Matches on contains, so any log line holding the text counts.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
	}

	/** Puts the Play Store's billing stand-in on the device, as the Play Store app would be. */
	static InAppBillingService installBilling() {
		InAppBillingService service = new InAppBillingService(RuntimeEnvironment.getApplication());
		ComponentName name = new ComponentName(InAppBillingService.STORE_PACKAGE, InAppBillingService.class.getName());
		Intent bind = new Intent(InAppBillingService.ACTION_BIND).setPackage(InAppBillingService.STORE_PACKAGE);
		// The app binds with the store's package and the bind action, so the service must be
		// registered under both and the bind answered with this instance.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addIntentFilterForService(name, new IntentFilter(InAppBillingService.ACTION_BIND));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, name, service);
		return service;
	}

	/** Starts the game-server stand-in on a free loopback port and points the verify URL at it. */
	static GameServer startServer() throws IOException {
		// Port 0 picks a free loopback port.
		GameServer server = new GameServer(0);
		// The app's verify calls go to this URL; a test may point it elsewhere.
		System.setProperty("game.server.url", "http://127.0.0.1:" + server.port());
		return server;
	}

	/** TLS with one throwaway certificate for the fixed stats host, made once by the JDK's keytool. */
	private static SSLContext statsHostTls;

	/**
	 * Stands in for the fixed https stats host: a proxy on loopback takes the app's tunnel, ends TLS
	 * with a certificate for that host, which https connections are set to trust, and hands the
	 * requests on to the server. Closing it puts the JVM's settings back.
	 */
	static Closeable proxyHttps(final GameServer server) throws Exception {
		// Generated once per JVM and reused by every later call.
		if (statsHostTls == null) {
			String password = "password";
			File file = new File(System.getProperty("java.io.tmpdir"), "stats-host-" + System.nanoTime() + ".p12");
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", file.getPath(), "-storepass", password, "-alias", "stats", "-keyalg", "EC",
					"-dname", "CN=stats.example", "-ext", "SAN=dns:stats.example", "-validity", "1").inheritIO().start();
			// keytool must exit 0, or the store file cannot be loaded.
			assertEquals(0, keytool.waitFor());
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				keys.load(in, password.toCharArray());
			}
			// The key store is only needed until it is loaded.
			file.delete();
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
			keyManagers.init(keys, password.toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
			// The same store is the trust anchor, so the self-signed certificate is accepted.
			trustManagers.init(keys);
			// The JDK's provider is named so the JDK's TLS is used, as ServicesTest runs with
			// Conscrypt off.
			statsHostTls = SSLContext.getInstance("TLS", "SunJSSE");
			statsHostTls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		}

		final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		start(() -> {
			try {
				while (true) {
					// Each client gets its own tunnel thread; accept throws once close() runs,
					// which ends the loop.
					Socket client = proxy.accept();
					start(() -> tunnel(client, statsHostTls, server.port()));
				}
			} catch (IOException closed) {
			}
		});
		final SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
		// JVM-wide: every https connection trusts only this certificate until the returned
		// Closeable runs.
		HttpsURLConnection.setDefaultSSLSocketFactory(statsHostTls.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		return () -> {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			HttpsURLConnection.setDefaultSSLSocketFactory(previous);
			proxy.close();
		};
	}

	/** Answers the CONNECT request, then carries the requests inside TLS to the server as plain http. */
	private static void tunnel(Socket client, SSLContext tls, int port) {
		try {
			InputStream in = client.getInputStream();
			// Reads the CONNECT header byte by byte up to the blank line, keeping only the last
			// four characters: "ab\r\n\r" plus '\n' leaves "\r\n\r\n".
			for (String end = ""; !end.endsWith("\r\n\r\n");) {
				int c = in.read();
				// The client closed before the header ended, so there is nothing to tunnel.
				if (c < 0) {
					return;
				}
				end = (end + (char) c).substring(Math.max(0, end.length() - 3));
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			// Server-mode TLS over the same socket; nothing has been read past the header, hence
			// null, and autoClose closes the client with it.
			Socket secure = tls.getSocketFactory().createSocket(client, null, true);
			Socket plain = new Socket(InetAddress.getLoopbackAddress(), port);
			// One direction on a new thread, the other on this one.
			start(() -> copy(secure, plain));
			copy(plain, secure);
		} catch (IOException e) {
		}
	}

	private static void copy(Socket from, Socket to) {
		// Closes both sockets when its side ends, which also stops the copy running the other way.
		try (Socket source = from; Socket target = to) {
			InputStream in = source.getInputStream();
			OutputStream out = target.getOutputStream();
			byte[] buffer = new byte[4096];
			// Stops at end of stream, when read gives -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException e) {
		}
	}

	private static void start(Runnable task) {
		Thread thread = new Thread(task);
		// Daemon threads, so leftover tunnels never keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}
}
