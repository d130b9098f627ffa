package com.efun.platform.protocol;

import android.app.Activity;
import android.util.Log;

import com.efun.login.thirdplat.bean.LoginParameters;
import com.efun.login.thirdplat.callback.OnEfunLoginListener;

/**
 * Stand-in for the Efun sign-in and billing SDK. A login completes (code 1000) only for the account
 * a run or test gives with setAccount, else it is refused (1101); every purchase answers unpaid.
 */
public class EfunPlatform {
	private static final String TAG = "Efun";
	private static final EfunPlatform instance = new EfunPlatform();
	private static String accountId;

	public static EfunPlatform getInstance() {
		return instance;
	}

	/** The account the next logins complete for; null refuses them. */
	public static void setAccount(String userId) {
		accountId = userId;
	}

	public void egEfunLogin(Activity activity, OnEfunLoginListener listener) {
		Log.i(TAG, accountId == null ? "login refused" : "login " + accountId);
		listener.onFinishLoginProcess(new LoginParameters(accountId == null ? "1101" : "1000", accountId,
				System.currentTimeMillis(), ""));
	}

	public void payStore(Activity activity, String userId, String customInfo, String zoneId) {
		Log.i(TAG, "purchase user=" + userId + " zone=" + zoneId + " " + customInfo + ": unpaid");
	}
}
