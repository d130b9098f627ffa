/*
 * Stand-in for the in-app billing helper over Google Play's billing service. The service here sells
 * every SKU it is asked about and answers each purchase flow as not paid (the user cancelled),
 * unless a test's own call to sellNext(sku) makes it complete the next purchase of that SKU. Answers
 * come on the main thread, as the service's do.
 */
package com.zz.lib.iab.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_BAD_STATE = -1008;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** SKUs whose next purchase the service completes, set by a test; owned purchases by SKU. */
	private static final List<String> sSellNext = new ArrayList<String>();
	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();
	private static int sLastOrder;

	/** A test's own call: the service completes the next purchase flow of the SKU. */
	public static synchronized void sellNext(String sku) {
		sSellNext.add(sku);
	}

	private final Context mContext;
	private final String mKey;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSetupDone, mDisposed, mDebug;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	/**
	 * Unlike Play's helper, no billing service is bound and a second setup does not throw; success
	 * is posted unless disposed.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				mSetupDone = !mDisposed;
				listener.onIabSetupFinished(mSetupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
						: new IabResult(IABHELPER_BAD_STATE, "Helper disposed."));
			}
		});
	}

	/**
	 * Unlike Play's helper, this does not require setup and builds the inventory on the calling
	 * thread rather than a worker thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		synchronized (IabHelper.class) {
			inv.mPurchases.putAll(sOwned);
		}
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				inv.mSkuDetails.put(sku, new SkuDetails(sku, null));
			}
		}
		post(listener == null ? null : new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	/**
	 * No purchase screen starts, so handleActivityResult never sees this flow, and the public key
	 * never checks a signature, which stays empty.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetup();
		Purchase p = null;
		synchronized (IabHelper.class) {
			if (sSellNext.remove(sku)) {
				try {
					String orderId = "GPA.0000-" + (++sLastOrder);
					JSONObject json = new JSONObject().put("orderId", orderId).put("packageName", mContext.getPackageName())
							.put("productId", sku).put("purchaseTime", System.currentTimeMillis())
							.put("purchaseState", 0).put("developerPayload", extraData)
							.put("purchaseToken", "token-" + orderId);
					p = new Purchase(json.toString(), "");
					sOwned.put(sku, p);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		log("purchase " + sku + (p == null ? ": not paid" : ": " + p));
		final Purchase purchase = p;
		post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(purchase != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
						: new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), purchase);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetup();
		final boolean owned;
		synchronized (IabHelper.class) {
			owned = sOwned.get(purchase.getSku()) == purchase && sOwned.remove(purchase.getSku()) != null;
		}
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
			}
		});
	}

	/** The service here answers without an activity of its own, so no result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mDisposed = true;
		mSetupDone = false;
	}

	private void checkSetup() {
		if (!mSetupDone || mDisposed) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
	}

	private void post(Runnable r) {
		if (r != null) {
			mHandler.post(r);
		}
	}

	private void log(String msg) {
		if (mDebug) {
			Log.d("IabHelper", msg);
		}
	}
}
