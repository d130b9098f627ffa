/* Stand-in for the GoCPA SDK, a tracking service: it keeps the advertiser's settings. */
package com.gocpa.android.sdk;

public class GocpaUtil {
	static String sAdvertiserId, sAppId;
	static boolean sReferral;

	public static void setAdvertiserId(String id) {
		sAdvertiserId = id;
	}

	public static void setReferral(boolean referral) {
		sReferral = referral;
	}

	public static void setAppId(String id) {
		sAppId = id;
	}
}
