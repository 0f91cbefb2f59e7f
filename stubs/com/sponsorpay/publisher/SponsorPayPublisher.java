package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the Fyber (SponsorPay) publisher SDK: the intent that opens its offer wall. */
public class SponsorPayPublisher {

	public static final String ACTION_OFFER_WALL = "com.sponsorpay.publisher.OFFER_WALL";

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		return new Intent(ACTION_OFFER_WALL).setPackage(context.getPackageName())
				.putExtra("EXTRA_SHOULD_STAY_OPEN", shouldStayOpen);
	}
}
