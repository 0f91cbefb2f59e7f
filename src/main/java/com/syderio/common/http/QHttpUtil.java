/*
 * Builds a URL-encoded form body from the params, posts it inside a runnable handed to
 * ThreadUtil.backRun and reads the whole response as UTF-8 text. The handler is called once, from
 * that runnable: onCompleted for any HTTP status, or onThrowable after every attempt has failed.
 */
package com.syderio.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form posts on the background pool. It uses HttpURLConnection, so the JVM's proxy settings
 * (http.proxyHost, http.proxyPort, https.proxyHost, https.proxyPort) apply.
 */
public class QHttpUtil {

	/**
	 * Shared single instance; the class keeps no per-request state in fields.
	 */
	private static final QHttpUtil client = new QHttpUtil();

	public static QHttpUtil getAsyncHttpClient() {
		return client;
	}

	/** Posts params as a form; a failed connection is tried again, up to tries times in all. */
	public void httpPost(final String url, final Map<String, String> params, final QAsyncHandler<String> handler,
			final Object cookie, final int tries) {
		ThreadUtil.backRun(new Runnable() {
			public void run() {
				IOException failure = null;
				// A tries value of 0 or below still makes one attempt; a value of 3 allows up to
				// three.
				for (int i = 0; i < Math.max(tries, 1); i++) {
					try {
						StringBuilder body = new StringBuilder();
						for (Map.Entry<String, String> entry : params.entrySet()) {
							// Pairs are joined with '&' and no leading one; a null value is sent
							// as the text null.
							body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
									.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
						}
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(body.toString().getBytes("UTF-8"));
						out.close();
						int status = connection.getResponseCode();
						// Statuses of 400 and up are read from the error stream, which can be
						// null; the in != null check then gives empty content.
						InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
						ByteArrayOutputStream content = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; in != null && (n = in.read(buffer)) > 0;) {
							content.write(buffer, 0, n);
						}
						connection.disconnect();
						// Any status that got an answer, even 500, ends the loop; only an
						// IOException leads to another try.
						handler.onCompleted(status, content.toString("UTF-8"), cookie);
						return;
					} catch (IOException e) {
						failure = e;
					}
				}
				// failure holds the exception from the last attempt.
				handler.onThrowable(failure, cookie);
			}
		});
	}
}
