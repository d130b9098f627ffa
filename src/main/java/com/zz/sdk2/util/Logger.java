/*
 * Writes to the Android log under one tag: errors always, debug lines only while sDebug is true.
 */
package com.zz.sdk2.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.zz.sdk2.ZZSDKConfig;

/**
 * The SDK's log, under the tag {@link ZZSDKConfig#DEFAULT_TAG}. Debug lines are written only in a
 * debug build of the SDK or of the app.
 */
public class Logger {

	/**
	 * Until init runs, only the SDK's own flag counts.
	 */
	private static boolean sDebug = ZZSDKConfig.DEBUG;

	public static void init(Context ctx) {
		// A debuggable app turns debug lines on even when ZZSDKConfig.DEBUG is false.
		sDebug = ZZSDKConfig.DEBUG || (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		if (sDebug) {
			Log.d(ZZSDKConfig.DEFAULT_TAG, msg);
		}
	}

	public static void e(String msg) {
		Log.e(ZZSDKConfig.DEFAULT_TAG, msg);
	}
}
