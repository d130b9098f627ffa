package com.kunlun.platform.android;

import android.util.Log;

/** Stand-in for the Kunlun SDK's log helper. */
public class KunlunUtil {
	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}
}
