package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/** Stand-in for Google Play services' advertising id client: Play services are never there. */
public class AdvertisingIdClient {

	public static final class Info {
		private String id;

		public String getId() {
			return id;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		throw new GooglePlayServicesNotAvailableException(1);
	}
}
