/*
 * Stand-in for Taiwan Mobile's in-app purchase, a billing service. Each request (authorisation "aa",
 * "billing", "check") is answered as not paid: a return code other than "0". The answer comes on
 * the main thread through onReturnResult().
 */
package com.taiwanmobile.pt.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twm.android.ssoutil.LoginData;

public class inAppPurchase {
	/** Return code of a request that was not paid. */
	static final String RCODE_UNPAID = "-1";

	private String mIAPType, mRCode, mRDesc, mTransId, mUid, mStatus;

	public void onReturnResult() {
	}

	public void getIAPInfo(Activity activity, LoginData loginData, String pn, String channelId, String payStatus) {
		answer("aa", loginData, null);
	}

	public void getBillingInfo(Activity activity, LoginData loginData, String tid) {
		answer("billing", loginData, tid);
	}

	public void getCheckInfo(Activity activity, String tid) {
		answer("check", null, tid);
	}

	private void answer(String type, LoginData loginData, String tid) {
		mIAPType = type;
		mRCode = RCODE_UNPAID;
		mRDesc = "not paid";
		mTransId = tid;
		mUid = loginData == null ? null : loginData.getUid();
		mStatus = RCODE_UNPAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				onReturnResult();
			}
		});
	}

	public String getIAPType() {
		return mIAPType;
	}

	public String getRCode() {
		return mRCode;
	}

	public String getRDesc() {
		return mRDesc;
	}

	public String getTransId() {
		return mTransId;
	}

	public String getUid() {
		return mUid;
	}

	public String getStatus() {
		return mStatus;
	}
}
