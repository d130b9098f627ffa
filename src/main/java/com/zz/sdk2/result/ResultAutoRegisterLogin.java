/*
 * Adds the login name and password to the login answer; both stay null when the answer lacks them.
 */
package com.zz.sdk2.result;

import org.json.JSONObject;

/**
 * Quick or Facebook login answer, with the account that the server made or found and its password
 * (none once the user changed it).
 */
public class ResultAutoRegisterLogin extends ResultLogin {

	private static final long serialVersionUID = -6408715233916250513L;

	protected static final String K_LOGIN_NAME = "loginName";
	protected static final String K_PASSWORD = "password";

	public String mLoginName;
	public String mPassword;

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// The parent reads the status and mCode first.
		super.parseJson(json);
		mLoginName = json.optString(K_LOGIN_NAME, null);
		// A null password makes UserUtil.syncSdkUser keep the stored one.
		mPassword = json.optString(K_PASSWORD, null);
	}
}
