package com.syderio.util;

/** Tapjoy keys, read from the manifest's meta-data at launch. */
public class U {

	/**
	 * Both fields are null until they are set at launch.
	 */
	public static String APPID;
	public static String SECRETKEY;
}
