/*
 * An Android service that ties the chat connection and the floating entry to its own lifetime.
 * Each start command starts the connection and shows the entry, and destruction tears both down.
 */
package com.alnevio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;

/**
 * Keeps the SDK user logged in at the chat server (ConnectManager) and shows the floating entry.
 * Started at each login; stopped at exit and when the user changes.
 */
public class SocialService extends Service {

	private FloatService floatService;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Global.getInstance().setApplicationContext(getApplicationContext());
		// Built once per service instance. Repeated starts reuse it, and show() returns early when
		// the entry is already showing.
		floatService = new FloatService(this);
		Global.getInstance().setFloatService(floatService);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ConnectManager.init(this).startConnect();
		floatService.show();
		// NOT_STICKY: the system does not restart the service on its own after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ConnectManager connectManager = ConnectManager.getInstance();
		if (connectManager != null) {
			connectManager.destroy();
		}
		floatService.hide();
	}
}
