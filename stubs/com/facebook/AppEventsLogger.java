/* Stand-in for the Facebook SDK's app event log (an analytics service, not rebuilt here): records nothing. */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
	}
}
