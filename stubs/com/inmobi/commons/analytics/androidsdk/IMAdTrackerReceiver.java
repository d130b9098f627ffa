/* Stand-in for InMobi's install tracker (an ad service): logs the install referrer. */
package com.inmobi.commons.analytics.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IMAdTrackerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("InMobi", "referrer " + intent.getStringExtra("referrer"));
	}
}
