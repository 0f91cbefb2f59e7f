/*
 * Wraps the SponsorPay offer-wall SDK: showFyberOffer starts the SDK with C.uid() as the user id
 * and opens the offer wall for a result. After that first showing, onResume restarts the SDK on
 * every resume. Start failures are only logged, and the other lifecycle hooks do nothing.
 */
package com.syderio.util;

import android.app.Activity;
import android.content.Intent;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.utils.SponsorPayLogger;

public class PayUtil {

	public static String fyber_id = "YOUR_FYBER_APP_ID";
	public static String fyber_token = "YOUR_FYBER_SECURITY_TOKEN";
	/**
	 * Set once the offer wall has been shown; onResume restarts the SDK only when it is true.
	 */
	public static boolean fyberInit = false;

	public static void startFyber(Activity activity , boolean show){
		if(show){
			try{
				SponsorPay.start(fyber_id, C.uid(), fyber_token, activity);
			}catch (Throwable e) {
				SponsorPayLogger.d("FYBER", e.getLocalizedMessage());
			}
		}
	}
	
	private static final int OFFERWALL_REQUEST_CODE = 255; 
	
	public static  void showFyberOffer(Activity activity){
		fyberInit = true;
		startFyber(activity , true);
		Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(activity.getApplicationContext(), true);
        activity.startActivityForResult(offerWallIntent, OFFERWALL_REQUEST_CODE);
	}
	

	public static void onCreate(Activity activity){
	}
	
	public static void onResume(Activity activity){
		if(fyberInit)startFyber(activity , fyberInit);
	}
	
	public static void onPause(Activity activity){
	}
	
	public static void onDestroy(Activity activity){
	}
	
	
}
