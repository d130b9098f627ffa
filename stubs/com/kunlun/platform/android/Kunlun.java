package com.kunlun.platform.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Kunlun sign-in and billing SDK. A login completes only for the account a run or
 * test gives with setAccount; every purchase answers unpaid.
 */
public class Kunlun {
	private static final String TAG = "Kunlun";
	private static String accountId, accountName;
	private static final Set<String> seen = new HashSet<String>();

	public interface LoginListener { void onComplete(int retCode, String retMsg, KunlunEntity entity); }
	public interface OnExitCompleteListener { void onComplete(); }
	public interface PurchaseListener { void onComplete(int retCode, String retMsg); }
	public interface PurchaseDialogListener { void onComplete(int retCode, String retMsg); }

	/** The account the next logins complete for; null refuses them. */
	public static void setAccount(String userId, String uname) {
		accountId = userId;
		accountName = uname;
	}

	public static void init(Context context, String location, String productId, String a, String b, String c, boolean debug) {
		Log.i(TAG, "init location=" + location + " product=" + productId);
	}

	public static void initServer(String serverId) {
		Log.i(TAG, "server " + serverId);
	}

	public static void doLogin(Activity activity, LoginListener listener) {
		if (accountId == null) {
			Log.i(TAG, "login refused");
			listener.onComplete(-1, "No account", null);
			return;
		}
		Log.i(TAG, "login " + accountId);
		listener.onComplete(0, "", new KunlunEntity(accountId, accountName, UUID.randomUUID().toString(), seen.add(accountId)));
	}

	public static void logout(Activity activity) {
		Log.i(TAG, "logout");
	}

	public static void exit(Activity activity, OnExitCompleteListener listener) {
		listener.onComplete();
	}

	public static void initAd(Activity activity, String packageName) {
		Log.i(TAG, "ad " + packageName);
	}

	public static void setPurchaseSuccessListener(PurchaseListener listener) {
	}

	public static void purchase(Activity activity, String appOrderId, PurchaseDialogListener listener) {
		Log.i(TAG, "purchase " + appOrderId + ": unpaid");
		listener.onComplete(-1, "unpaid");
	}
}
