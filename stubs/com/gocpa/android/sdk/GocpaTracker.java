/* Stand-in for GoCPA's tracker (a tracking service, see GocpaUtil): logs the device report. */
package com.gocpa.android.sdk;

import android.content.Context;
import android.util.Log;

public class GocpaTracker {
	private static GocpaTracker sInstance;

	public static synchronized GocpaTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GocpaTracker();
		}
		return sInstance;
	}

	public void reportDevice() {
		Log.i("GoCPA", "device reported for advertiser " + GocpaUtil.sAdvertiserId + ", app " + GocpaUtil.sAppId);
	}
}
