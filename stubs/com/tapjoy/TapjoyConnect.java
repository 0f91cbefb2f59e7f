package com.tapjoy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tapjoy SDK: no network; it keeps the user's point balance here. Points come
 * only from a caller's {@link #awardTapPoints}. Like the SDK, getTapPoints answers on the main
 * thread and tells the earned-points notifier how much the balance rose since it was last seen.
 * showFullScreenAd starts the full-screen ad activity (action {@link #ACTION_FULL_SCREEN_AD}).
 */
public class TapjoyConnect {

	public static final String ACTION_FULL_SCREEN_AD = "com.tapjoy.FULL_SCREEN_AD";

	private static TapjoyConnect instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private TapjoyEarnedPointsNotifier earnedPointsNotifier;
	private int points;
	private int pointsSeen;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		TapjoyConnectCore.context = context;
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
	}

	public synchronized void awardTapPoints(int amount) {
		points += amount;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		mainHandler.post(new Runnable() {
			public void run() {
				int earned;
				synchronized (TapjoyConnect.this) {
					earned = points - pointsSeen;
					pointsSeen = points;
				}
				notifier.getUpdatePoints("coins", pointsSeen);
				if (earned > 0 && earnedPointsNotifier != null) {
					earnedPointsNotifier.earnedTapPoints(earned);
				}
			}
		});
	}

	public void showFullScreenAd() {
		TapjoyConnectCore.context.startActivity(
				new Intent(ACTION_FULL_SCREEN_AD).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
