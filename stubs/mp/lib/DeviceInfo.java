/* Stand-in (see Logger): the device facts the library's statistics send, read from Android. */
package mp.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfo {

	/** The network operator, as its mobile country and network codes. */
	public static class Operator {
		private final String mMcc, mMnc;

		Operator(String mcc, String mnc) {
			mMcc = mcc;
			mMnc = mnc;
		}

		public String getMcc() {
			return mMcc;
		}

		public String getMnc() {
			return mMnc;
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** From the network operator's "MCCMNC"; both null when there is none. */
	public static Operator getOperator(Context context) {
		String op = telephony(context).getNetworkOperator();
		if (op == null || op.length() < 4) {
			return new Operator(null, null);
		}
		return new Operator(op.substring(0, 3), op.substring(3));
	}

	/** One of TelephonyManager's SIM_STATE_* values. */
	public static int getSimState(Context context) {
		return telephony(context).getSimState();
	}

	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The SIM's phone number, or null when there is none or the app may not read it. */
	public static String getPhoneNumber(Context context) {
		try {
			return telephony(context).getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** The library's id of this device's user, made once and kept in the app's preferences. */
	public static synchronized String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("mp.lib", Context.MODE_PRIVATE);
		String id = prefs.getString("user_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("user_id", id).commit();
		}
		return id;
	}

	/** The active network's type ("WIFI", "MOBILE", ...), or null when there is none. */
	public static String getNetworkType(Context context) {
		NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return ni == null ? null : ni.getTypeName();
	}
}
