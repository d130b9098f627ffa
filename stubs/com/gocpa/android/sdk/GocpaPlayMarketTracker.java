/* Stand-in for GoCPA's install tracker (a tracking service): logs the install referrer. */
package com.gocpa.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GocpaPlayMarketTracker extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("GoCPA", "referrer " + intent.getStringExtra("referrer"));
	}
}
