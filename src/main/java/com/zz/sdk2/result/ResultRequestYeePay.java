/*
 * Adds a message string to the inherited result, carried in JSON under the key "message".
 */
package com.zz.sdk2.result;

import org.json.JSONObject;

public class ResultRequestYeePay extends ResultRequest {
	private static final long serialVersionUID = -9041206761013762640L;

	protected static final String K_MESSAGE = "message";
	
	public String mMessage;

	@Override
	public JSONObject buildJson() {
		JSONObject json = null;
		try {           
			// Any exception here is logged and ends as a null return instead of propagating.
			json = super.buildJson();
			json.put(K_MESSAGE, mMessage);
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
			// A missing "message" key leaves mMessage null rather than empty.
			mMessage = json.optString(K_MESSAGE, null);
		}
	}
}
