/*
 * Stand-in for the Umeng analytics SDK (an outside service that can't be had): it records the
 * pages, events and errors it is told in the Android log, tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/**
	 * Ignored here; Umeng's switches its automatic activity page statistics.
	 */
	public static void openActivityDurationTrack(boolean track) {
	}

	/**
	 * Ignored here; Umeng's switches its own debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "page end " + page);
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.i(TAG, "event " + eventId + " " + attributes);
	}

	public static void onError(Context context, String error) {
		Log.i(TAG, "error " + error);
	}
}
