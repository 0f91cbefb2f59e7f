package com.google.android.gms.common;

/** Stand-in for Google Play services' exception: Play services need a user's repair. */
public class GooglePlayServicesRepairableException extends Exception {

	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
