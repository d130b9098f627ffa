/*
 * Extends the result with an order URL plus success and failure callback URLs, written and read
 * under "orderUrl", "callBackUrl" and "failedCallBackUrl".
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultRequestURL extends ResultRequest {
	private static final long serialVersionUID = -346832685578620577L;

	protected static final String K_URL = "orderUrl";
	protected static final String K_URL_GUARD = "callBackUrl";
	protected static final String K_URL_GUARD_FAILED = "failedCallBackUrl";
	
	public String mUrl;
	public String mUrlGuard;
	public String mUrlGuardFailed;
	
	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject json = super.buildJson();
		// With org.json, putting a null value removes the key, so unset URLs are left out of the
		// output.
		json.put(K_URL, mUrl);
		json.put(K_URL_GUARD, mUrlGuard);
		json.put(K_URL_GUARD_FAILED, mUrlGuardFailed);
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if (null == json) {
			return;
		} else {
			super.parseJson(json);
			// Each URL falls back to null when its key is missing, so a partial reply leaves only
			// the absent fields unset.
			mUrl = json.optString(K_URL, null);
			mUrlGuard = json.optString(K_URL_GUARD, null);
			mUrlGuardFailed = json.optString(K_URL_GUARD_FAILED, null);
		}
	}
}
