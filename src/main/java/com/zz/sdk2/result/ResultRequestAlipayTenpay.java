/*
 * Carries a payment result that adds one URL to the inherited request fields, written to and read
 * from JSON under the key "url".
 */
package com.zz.sdk2.result;

import org.json.JSONObject;

public class ResultRequestAlipayTenpay extends ResultRequest {
	private static final long serialVersionUID = -346832685778620577L;

	protected static final String K_URL = "url";

	public String mUrl;
	
	@Override
	public JSONObject buildJson() {
		// Any exception from the parent build or from the put is logged and yields null, so
		// callers must check the return value.
		JSONObject json = null;
		try {           
			json = super.buildJson();
			json.put(K_URL, mUrl);
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (null == json) {
			return;
		} else {
			super.parseJson(json);
			mUrl = json.optString(K_URL, null);
		}
	}
}
