/*
 * Holds the ids that the game hands to the SDK in static fields and offers a few stateless helpers
 * for a device id, prices and dates. Each setter simply overwrites its field, so a getter returns
 * null until the matching setter has run, and the Context parameters of the getters are not used.
 * Dates are written and read in one fixed pattern under Locale.US, so a string made by date2String
 * parses back with string2date to the same second.
 */
package com.zz.sdk2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The game's ids as the game sets them, and small helpers.
 */
public class Utils {

	private static String sProjectId, sProductId, sGameServerId, sClientId, sFacebookId;

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static void setProjectID(String id) {
		sProjectId = id;
	}

	public static String getProjectId(Context ctx) {
		return sProjectId;
	}

	public static void setProductId(String id) {
		sProductId = id;
	}

	public static String getProductId(Context ctx) {
		return sProductId;
	}

	public static void setGameServerID(String id) {
		sGameServerId = id;
	}

	public static String getGameServerId(Context ctx) {
		return sGameServerId;
	}

	public static void setClientId(String id) {
		sClientId = id;
	}

	public static String getClentId() {
		return sClientId;
	}

	public static void setFacebookId(String id) {
		sFacebookId = id;
	}

	public static String getFacebookId() {
		return sFacebookId;
	}

	/**
	 * The device's Android id, or else an id made once for this install.
	 */
	public static synchronized String getDeviceId(Context ctx) {
		// synchronized so that two threads reaching the fallback at once cannot each create and
		// store a different UUID in this process.
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			// Both a null and an empty Android id fall back to a UUID kept in private preferences,
			// so later calls return the same value for this install.
			SharedPreferences sp = ctx.getSharedPreferences("com_zzsdk2_device", Context.MODE_PRIVATE);
			id = sp.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so the id is stored before it is returned.
				sp.edit().putString("id", id).commit();
			}
		}
		return id;
	}

	/** A price with two decimals, e.g. "6.50". */
	public static String price2str(double price) {
		// Locale.US keeps a dot as the decimal sign whatever the device language; 6.5 gives
		// "6.50".
		return String.format(Locale.US, "%.2f", price);
	}

	public static String date2String(Date date) {
		// A new SimpleDateFormat is made on each call because one instance is not thread-safe.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/** @return the date, or null if str is not one */
	public static Date string2date(String str) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}
