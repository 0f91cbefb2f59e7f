/*
 * Keeps one handler that writes the stack trace of each exception to its own file under
 * files/crash, whether it came uncaught or through logException. init must run first: it stores
 * the context that saving needs and puts the handler in front of the previous default.
 * sendPreviousReportsToServer posts each saved file with the package name, one request per file,
 * and passes the file as the cookie so that a 200 answer deletes exactly that file.
 */
package com.syderio.util;

import android.content.Context;
import android.util.Log;

import com.syderio.common.http.QAsyncHandler;
import com.syderio.common.http.QHttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Saves a report of each uncaught or logged exception in the app's files, then hands an uncaught
 * one on to the previous default handler. At the next launch the saved reports are posted to
 * the server, and each one the server accepts is removed.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";
	public static final String REPORT_URL = "http://stats.example/casino/crash/report";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private final AtomicInteger mReportCount = new AtomicInteger();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// Comparing against this keeps a second init from saving the handler as its own previous
		// handler, which would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written before the previous handler runs, since that handler may end the
		// process.
		saveReport(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	public void logException(Throwable ex) {
		Log.e(TAG, ex.getMessage(), ex);
		saveReport(ex);
	}

	private File reportDir() {
		return new File(mContext.getFilesDir(), "crash");
	}

	private void saveReport(Throwable ex) {
		// Before init there is no context, so exceptions are not saved.
		if (mContext == null) {
			return;
		}
		StringWriter report = new StringWriter();
		ex.printStackTrace(new PrintWriter(report));
		File dir = reportDir();
		dir.mkdirs();
		// The counter keeps apart two reports made in the same millisecond, e.g. crash-<ms>-1.cr
		// and crash-<ms>-2.cr.
		File file = new File(dir, "crash-" + System.currentTimeMillis() + "-" + mReportCount.incrementAndGet() + ".cr");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(report.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "cannot save crash report", e);
		}
	}

	public void sendPreviousReportsToServer() {
		File[] reports = reportDir().listFiles();
		// listFiles gives null when the directory was never made.
		if (reports == null) {
			return;
		}
		for (File file : reports) {
			try {
				byte[] data = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				in.read(data);
				in.close();
				Map<String, String> params = new HashMap<String, String>();
				params.put("report", new String(data, "UTF-8"));
				params.put("package", mContext.getPackageName());
				QHttpUtil.getAsyncHttpClient().httpPost(REPORT_URL, params, new QAsyncHandler<String>() {
					@Override
					public void onCompleted(int statusCode, String content, Object cookie) {
						// Any other status, or a failed post, leaves the file for the next send.
						if (statusCode == 200) {
							((File) cookie).delete();
						}
					}

					@Override
					public void onThrowable(Throwable t, Object cookie) {
						Log.w(TAG, "crash report not sent: " + t);
					}
				}, file, 1);
			} catch (IOException e) {
				Log.e(TAG, "cannot read crash report", e);
			}
		}
	}
}
