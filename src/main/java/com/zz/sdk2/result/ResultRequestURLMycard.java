/*
 * Adds an auth code and a member id to the URL result, and widens the success test so that code 3
 * also counts as success.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultRequestURLMycard extends ResultRequestURL {
	protected static final String K_AUTHCODE = "authCode";
	protected static final String K_FACMEMID = "facMemId";
	
	public String mAuthCode;
	public String mFacMemId;

	@Override
	protected boolean isSuccessCode(int code) {
		// Example: code 3 returns true even when the parent rejects it, and every other code
		// follows the parent rule.
		return super.isSuccessCode(code)
				|| code == 3 // MyCard 返回码 3 也视为成功
				;
	}
	
	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject json = super.buildJson();
		json.put(K_AUTHCODE, mAuthCode);
		json.put(K_FACMEMID, mFacMemId);
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if (null == json) {
			return;
		}else {
			// Parent parsing runs first, so the three URL fields are filled before the two MyCard
			// fields.
			super.parseJson(json);
			mAuthCode = json.optString(K_AUTHCODE, null);
			mFacMemId = json.optString(K_FACMEMID, null);
		}
	}

}
