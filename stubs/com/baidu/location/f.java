/*
 * Stand-in for the Baidu location SDK's background service (a device service that can't be had).
 * The stand-in LocationClient works without it; the app declares and stops it.
 */
package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class f extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
