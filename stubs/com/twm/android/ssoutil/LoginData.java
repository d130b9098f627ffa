/* Stand-in (see TWMAuth): the sign-in's answer; return code "0" is a signed-in subscriber. */
package com.twm.android.ssoutil;

public class LoginData {
	private final String mRetCode, mUid;

	public LoginData(String retCode, String uid) {
		mRetCode = retCode;
		mUid = uid;
	}

	public String getRetCode() {
		return mRetCode;
	}

	public String getUid() {
		return mUid;
	}
}
