/*
 * Converts lengths between density-independent pixels and screen pixels using the display density,
 * rounding to the nearest pixel.
 */
package com.alnevio.online.utils;

import android.content.Context;

/**
 * Converts between dip and pixels of the device's screen.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 11 dip at density 1.5 is 16.5, plus 0.5 is
		// 17.
		return (int) (dip * scale + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
}
