/*
 * Gathers device, app, carrier, screen and network details into static fields and posts them to a
 * stats endpoint, together with coin, gem and payment counts. initAndPushData runs init only while
 * deviceID is still empty, then calls putDataToServer. init fills the fields from system services,
 * the advertising id and shared preferences. getParamsWithoutAppID then flattens the fields into
 * an &-joined string, which query2Map turns back into the map used for the POST. initAndPushData
 * holds the class lock across both steps, so a push started there never reads fields that init is
 * still writing.
 */
package com.syderio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syderio.common.http.QAsyncHandler;
import com.syderio.common.http.QHttpUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.tapjoy.TapjoyDisplayMetricsUtil;
import com.tapjoy.TapjoyUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StaticsUtil {
	/**
	 * Endpoint for every POST made by putDataToServer.
	 */
	public static final String postUrl = "https://stats.example/casino/user/update";

	/**
	 * The "" start value is what lets initAndPushData run init. Once init has replaced it with an
	 * id, or with null, no rerun happens.
	 */
	private static String deviceID = "";
	private static String macAddress = "";
	/**
	 * Set only when a MAC address was read, and sent as sha1_mac_address.
	 */
	private static String sha1MacAddress = "";
	/**
	 * Holds the advertising id on API 9 and above, and is sent as serial_id.
	 */
	private static String serialID = "";
	private static String deviceModel = "";
	private static String deviceManufacturer = "";
	private static String deviceType = "";
	private static String deviceOSVersion = "";
	private static String deviceCountryCode = "";
	private static String deviceLanguage = "";
	private static String appVersion = "";

	private static String libraryVersion = "";
	private static String deviceScreenDensityDPI = "";

	private static String deviceScreenLayoutSize = "";

	/**
	 * Takes deviceID the first time init finishes its id step while this is still empty.
	 */
	private static String userID = "";

	private static String platformName = "";

	private static String carrierName = "";

	private static String carrierCountryCode = "";

	private static String mobileCountryCode = "";

	private static String mobileNetworkCode = "";

	private static String connectionType = "";

	/**
	 * Epoch milliseconds of the last attempted push. It starts at 0, so the first call always
	 * passes the one-minute check.
	 */
	private static long lastPostTime = 0;

	/**
	 * Sent without Uri.encode, unlike the other values.
	 */
	private static String androidID = "";

	public final static String SHARED_KEY = "casino_stat";

	/**
	 * Any Throwable from init or the push is swallowed, so callers never see a failure here.
	 */
	public static synchronized  void initAndPushData(){
		try {
			if("".equals(deviceID)){
				init();
				putDataToServer();
			}
		} catch (Throwable e) {
		}
	}
	public static synchronized void putDataToServer() {
		
		// Allows at most one push per 60000 ms (one minute). The time is stamped before the
		// request is built, so a call 30 s after any attempt, even a failed one, returns without
		// posting.
		if (System.currentTimeMillis() - lastPostTime < 60000){
			return;
		}
		lastPostTime = System.currentTimeMillis();
		
		// Round-tripping through query2Map keeps only pieces with exactly one '='. Keys with empty
		// values, and the blank pieces left by doubled '&', drop out.
		Map<String, String> data = StaticsUtil.query2Map(
				StaticsUtil.getParamsWithoutAppID());
		
		Map<String ,String> query = new HashMap<String ,String>();
		
		for (Map.Entry<String, String> entry : data.entrySet()){
			query.put(entry.getKey(), entry.getValue());
		}
		
			
		// Splits this string on ',' and each piece on '='; for example "coin=50,gem=3" yields coin
		// 50 and gem 3. A piece with no '=' throws here, and this method catches nothing.
		String[] pairs = C.c().split(",");
		Map<String, String> usrMap = new HashMap<String, String>();
		for (String pair : pairs){
			String[] keyValue = pair.split("=");
			usrMap.put(keyValue[0], keyValue[1]);
		}

		// A key missing from the parsed pairs puts null into the query.
		query.put("coin", usrMap.get("coin"));
		query.put("gem", usrMap.get("gem"));
		query.put("paynum", BingoDataProvider.getPayCount() + "");
		query.put("package", BingoDataProvider.CONTEXT.getPackageName());
		
		// Both callbacks are empty, so neither the response nor a failure is acted on.
		QHttpUtil.getAsyncHttpClient().httpPost(postUrl, query, new QAsyncHandler<String>() {

			@Override
			public void onCompleted(int statusCode, String content, Object cookie) {
			}

			@Override
			public void onThrowable(Throwable t, Object cookie) {
			}
		}, null, 1);
	}
	
	public static boolean isEmpty(String str) {
		// Treats null and "" alike as empty.
		return str == null || str.equals("");
	}

	/**
	 * Splits on '&' and then on '='. For example "a=1&b=&c=3" gives {a=1, c=3}, because "b="
	 * splits into a single token. An empty or null query gives an empty map.
	 */
	public static Map<String, String> query2Map(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (isEmpty(query)) {
			return map;
		}
		String[] array = query.split("&");
		for (String qq : array) {
			String[] token = qq.split("=");
			if (token.length == 2) {
				map.put(token[0], token[1]);
			}
		}
		return map;
	}
	
	/**
	 * Builds the query string from the fields init filled. Values pass through Uri.encode, so a
	 * '=' or '&' inside a value cannot break the split done later by query2Map.
	 */
	private static String getParamsWithoutAppID() {
		String urlParams = "";
		// android id
		urlParams += "android_id=" + androidID + "&";

		// device id
		urlParams += "udid=" + Uri.encode(deviceID) + "&";

		// sha1 mac address
		if (macAddress != null && macAddress.length() > 0)
			urlParams += "sha1_mac_address="
					+ Uri.encode(sha1MacAddress) + "&";

		// serial id
		if (serialID != null && serialID.length() > 0)
			urlParams += "serial_id=" + Uri.encode(serialID) + "&";

		// device name
		urlParams += "device_name=" + Uri.encode(deviceModel) + "&";

		// device manufacturer
		urlParams += "device_manufacturer="
				+ Uri.encode(deviceManufacturer) + "&";

		// device type
		urlParams += "device_type=" + Uri.encode(deviceType) + "&";

		// device os version
		urlParams += "os_version=" + Uri.encode(deviceOSVersion)
				+ "&";

		// country code
		urlParams += "country_code=" + Uri.encode(deviceCountryCode)
				+ "&";

		// language
		urlParams += "language_code=" + Uri.encode(deviceLanguage)
				+ "&";

		// app version
		urlParams += "app_version=" + Uri.encode(appVersion) + "&";

		// library version
		urlParams += "library_version=" + Uri.encode(libraryVersion)
				+ "&";

		// platform name
		urlParams += "platform=" + Uri.encode(platformName) + "&";

		// Each optional entry is prefixed with '&', while the fixed entries above end with one, so
		// every join leaves "&&". query2Map skips the empty piece between them.
		if (carrierName.length() > 0) {
			urlParams += "&";
			urlParams += "carrier_name=" + Uri.encode(carrierName);
		}

		if (carrierCountryCode.length() > 0) {
			urlParams += "&";
			urlParams += "carrier_country_code="
					+ Uri.encode(carrierCountryCode);
		}

		if (mobileCountryCode.length() > 0) {
			urlParams += "&";
			urlParams += "mobile_country_code="
					+ Uri.encode(mobileCountryCode);
		}

		if (mobileNetworkCode.length() > 0) {
			urlParams += "&";
			urlParams += "mobile_network_code="
					+ Uri.encode(mobileNetworkCode);
		}

		// Screen values are sent only as a pair. If either one is empty, both are left out.
		if (deviceScreenDensityDPI.length() > 0
				&& deviceScreenLayoutSize.length() > 0) {
			urlParams += "&";
			// device screen size
			urlParams += "screen_density="
					+ Uri.encode(deviceScreenDensityDPI) + "&";
			urlParams += "screen_layout_size="
					+ Uri.encode(deviceScreenLayoutSize);
		}
		// Re-read on every build, whereas the other fields keep whatever init last stored.
		connectionType = getConnectionType();
		if (connectionType.length() > 0) {
			urlParams += "&";
			urlParams += "connection_type=" + Uri.encode(connectionType);
		}

		return urlParams;
	}

	@SuppressWarnings("deprecation")
	public static void init() {
		// BingoDataProvider.CONTEXT must be set before init runs, because every service lookup
		// below goes through it.
		Context context = BingoDataProvider.CONTEXT;
		PackageManager pm = context.getPackageManager();

		try {
			
			androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			// app package info
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);

			// version
			appVersion = pInfo.versionName;

			// device type
			deviceType = "android"; // android device

			// platform name
			platformName = "android"; // android platform

			// device name
			deviceModel = Build.MODEL;

			// device manufacturer
			deviceManufacturer = Build.MANUFACTURER;

			// device OS version
			deviceOSVersion = Build.VERSION.RELEASE;

			// country code
			deviceCountryCode = Locale.getDefault().getCountry();

			// language
			deviceLanguage = Locale.getDefault().getLanguage();
			
			// This preferences file keeps the generated fallback id across app restarts.
			SharedPreferences settings = context.getSharedPreferences(
					PK_PREFERENCE, Context.MODE_PRIVATE);
				// Any exception in the id and carrier step sets deviceID to null, but init still
				// continues with userID, screen and WiFi data.
				try 
				{
					// device id and carrier info
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null)
					{
						try {
							deviceID = tm.getDeviceId();
						} catch (SecurityException e) {
							// no phone-state permission: the alternative ids below stand in
							deviceID = null;
						}
						carrierName = tm.getNetworkOperatorName();
						carrierCountryCode = tm.getNetworkCountryIso();

						// The operator string is split into MCC and MNC only when it has 5 or 6
						// characters. For example "12345" gives "123" and "45".
						if (tm.getNetworkOperator() != null
								&& (tm.getNetworkOperator().length() == 5 || tm
										.getNetworkOperator().length() == 6)) {
							mobileCountryCode = tm.getNetworkOperator()
									.substring(0, 3);
							mobileNetworkCode = tm.getNetworkOperator()
									.substring(3);
						}
					}				

					// The flag is set when the telephony id is null, empty, or one of the literal
					// values listed below.
					boolean shouldUseAlternativeDeviceId = false;
					if (deviceID == null) 
					{
						shouldUseAlternativeDeviceId = true;
					} 
					else if (deviceID.length() == 0 || deviceID.equals("000000000000000") || deviceID.equals("0")) 
					{
						shouldUseAlternativeDeviceId = true;
					} 
					else // known device id
					{
						deviceID = deviceID.toLowerCase();
					}
					
					/**
					 * Check if device is at API level 9 or above
					 */
					if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) 
					{
						// The advertising id always becomes serialID. It replaces deviceID only
						// when the telephony id was rejected, and the result is then rechecked,
						// with "unknown" also rejected. A usable id clears the flag.
						serialID = getAdvertisingId();
						if (shouldUseAlternativeDeviceId) 
						{
							deviceID = serialID;
						}

						if (deviceID == null) 
						{
							shouldUseAlternativeDeviceId = true;
						} 
						else if (deviceID.length() == 0 || deviceID.equals("000000000000000") || deviceID.equals("0") || deviceID.equals("unknown")) 
						{
							shouldUseAlternativeDeviceId = true;
						} 
						else
						{
							deviceID = deviceID.toLowerCase();
							shouldUseAlternativeDeviceId = false;
						}
					}
					
					/**
					 * If there is no device id use emulator device id
					 */
					if (shouldUseAlternativeDeviceId) 
					{
						// Fallback id made of the "EMULATOR" prefix plus 32 random characters. It
						// is generated once and then reused.
						StringBuffer buff = new StringBuffer();
						buff.append("EMULATOR");
						String emulatorDeviceId = settings.getString("emulatorDeviceId", null);
						if (emulatorDeviceId == null || emulatorDeviceId.equals("")) {
							String constantChars = "1234567890abcdefghijklmnopqrstuvw";
							for (int i = 0; i < 32; i++) {
								// Math.random()*100 gives 0–99, and %30 maps that to 0–29, so only
								// the first 30 characters can appear. For example 0.734 → 73 → 13
								// → 'd'.
								int randomIndex = (int) (Math.random() * 100.0);
								randomIndex %= 30;
								buff.append(constantChars.charAt(randomIndex));
							}
							// The whole id is lowercased, including the prefix, before it is
							// stored.
							deviceID = buff.toString().toLowerCase();
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("emulatorDeviceId", deviceID);
							editor.commit();

						} else {
							// Reusing the stored value keeps the id stable across runs on the same
							// install.
							deviceID = emulatorDeviceId;
						}
					}
				} 
				catch (Exception e)
				{
					deviceID = null;
				}

			// userID follows deviceID only while it is still empty, so a later init does not
			// overwrite it.
			if (userID.length() == 0) 
			{
				userID = deviceID;
			}
		} catch (Exception e) 
		{
			// A failed package lookup, or any other exception caught at this level, returns before
			// the screen and WiFi data are read, leaving those fields empty.
			return;
		}
		
		try {
			// Screen metrics are read only above the CUPCAKE API level and are stored as strings.
			if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) 
			{
				TapjoyDisplayMetricsUtil dm = new TapjoyDisplayMetricsUtil(context);
				deviceScreenDensityDPI = dm.getScreenDensityDPI() + "";
				deviceScreenLayoutSize = dm.getScreenLayoutSize() + "";
			}
		} catch (Exception e) 
		{
		}
		
		// WiFi info
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo wInfo = wifi.getConnectionInfo();
				if (wInfo != null) {
					// mac address
					macAddress = wInfo.getMacAddress();
					// The MAC is uppercased before hashing, so the same address read in either
					// case gives the same SHA1.
					if (macAddress != null && macAddress.length() > 0) {
						macAddress = macAddress.toUpperCase();
						sha1MacAddress = TapjoyUtil.SHA1(macAddress);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Asks Google Play services for the advertising id. Each listed failure, including the
	 * IllegalStateException thrown when it is called on the main thread, is printed and yields
	 * null.
	 */
	private static String getAdvertisingId() {

		try {
			return AdvertisingIdClient
					.getAdvertisingIdInfo(BingoDataProvider.CONTEXT).getId();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Name of the preferences file that holds emulatorDeviceId.
	 */
	public final static String PK_PREFERENCE = "pkPrefrences";

	/**
	 * Returns "wifi" for WiFi or WiMAX and "mobile" for any other active network type. It returns
	 * "" when there is no active network or the lookup throws.
	 */
	public static String getConnectionType() {
		String connectionType = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) BingoDataProvider.CONTEXT
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {
					switch (ni.getType()) {
					case ConnectivityManager.TYPE_WIFI:
					case ConnectivityManager.TYPE_WIMAX:
						connectionType = "wifi";
						break;
					default:
						connectionType = "mobile";
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return connectionType;
	}

}
