package com.sevenga.engine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sevenga.manager.PaymentManager;
import com.sevenga.manager.UserManager;

/** Stand-in for the Sevenga platform SDK (sign-in and billing): see UserManager and PaymentManager. */
public class SevengaPlatform {
	private static final String TAG = "Sevenga";
	private static SevengaPlatform instance;
	private final UserManager userManager = new UserManager();
	private final PaymentManager paymentManager = new PaymentManager();

	public interface PlatformInitCompleteCallback { void onPlatformInitComplete(int resultCode); }

	public static void init(Activity activity, PlatformInitCompleteCallback callback) {
		instance = new SevengaPlatform();
		Log.i(TAG, "init");
		callback.onPlatformInitComplete(0);
	}

	public static SevengaPlatform getInstance() {
		return instance;
	}

	public static void release() {
		instance = null;
	}

	public UserManager getUserManager() { return userManager; }
	public PaymentManager getPaymentManager() { return paymentManager; }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "activity result " + requestCode + " " + resultCode);
	}

	public void onActivityStart() {
		Log.i(TAG, "activity start");
	}

	public void onActivityStop() {
		Log.i(TAG, "activity stop");
	}
}
