/*
 * A single shared listener for the Tapjoy SDK's point, ad and video callbacks. Most callbacks
 * ignore their result. A loaded full-screen ad is shown at once. Earned points are passed to C.b
 * on the game's GL thread and then announced with a dialog on the UI thread.
 */
package com.syderio.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.dalritix.slotscasinoparty.HotSlots;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

public class TapjoyAdNotifier implements TapjoyNotifier,
		TapjoyFullScreenAdNotifier, TapjoySpendPointsNotifier,
		TapjoyDisplayAdNotifier, TapjoyAwardPointsNotifier,
		TapjoyEarnedPointsNotifier, TapjoyVideoNotifier {

	/**
	 * Created eagerly when the class loads, so getInstance always returns the same object.
	 */
	private static final TapjoyAdNotifier instance = new TapjoyAdNotifier();
	
	public static TapjoyAdNotifier getInstance(){
		return instance;
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {

	}

	@Override
	public void getUpdatePointsFailed(String error) {

	}

	@Override
	public void getFullScreenAdResponse() {
		Log.i("SLOTS", "Displaying Full Screen Ad..");
		// The ad is shown as soon as the SDK reports it is ready.
		TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
	}

	@Override
	public void getFullScreenAdResponseFailed(int error) {
		Log.i("SLOTS", "No Full Screen Ad to display: " + error);

	}

	@Override
	public void getAwardPointsResponse(String currencyName, int pointTotal) {
		Log.i("SLOTS", "getAwardPointsResponse");

	}

	@Override
	public void getAwardPointsResponseFailed(String error) {

	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		Log.i("SLOTS", "getSpendPointsResponse");

	}

	@Override
	public void getSpendPointsResponseFailed(String error) {

	}

	@Override
	public void getDisplayAdResponse(View adView) {

	}

	@Override
	public void getDisplayAdResponseFailed(String error) {

	}
	
	@Override
	public void earnedTapPoints(final int amount) {
		Log.i("SLOTS", "earnedTapPoints");

		// The amount is declared final so the Runnable can capture it. The GL-thread hand-off runs
		// C.b on the game's render thread rather than on the calling thread.
		HotSlots.context.runOnGLThread(new Runnable(){
			public void run() {
				C.b(amount);
			}
		});
		
		// The dialog is built and shown on the UI thread, because the callback thread is not
		// guaranteed to be the UI thread. The title reads, for example, "You've just received free
		// 50 coins!".
		HotSlots.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(
						HotSlots.context)
						.setTitle(
								String.format("You've just received free %d coins!", amount))
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									// The listener does nothing, because AlertDialog buttons
									// already dismiss the dialog.
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				alertDialog.show();
			}
		});
	}

	@Override
	public void videoComplete() {

	}

	@Override
	public void videoError(int statusCode) {

	}

	@Override
	public void videoStart() {

	}

}
