/*
 * Forwards every broadcast it receives, unchanged, to three install-referrer tracking receivers in
 * turn, each a new instance, so one manifest entry feeds all the trackers.
 */
package com.zz.sdk2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gocpa.android.sdk.GocpaPlayMarketTracker;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // inMobi
        new IMAdTrackerReceiver().onReceive(context, intent);
        new GocpaPlayMarketTracker().onReceive(context, intent);
        // partyTrack
        new it.partytrack.sdk.ReferrerReceiver().onReceive(context, intent);

    }

}
