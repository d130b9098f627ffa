/*
 * Stand-in for Taiwan Mobile's single sign-on, a sign-in service. No Taiwan Mobile subscriber is
 * signed in here, so every request is answered with a LoginData whose return code is not "0".
 */
package com.twm.android.ssoutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TWMAuth {
	/** Return code of a request that found no signed-in subscriber. */
	static final String RET_NOT_SIGNED_IN = "-1";

	public TWMAuth(int timeoutSec) {
	}

	public void getLoginData(Activity activity, final TWMAuthListener listener, String networkType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(new LoginData(RET_NOT_SIGNED_IN, null));
			}
		});
	}
}
