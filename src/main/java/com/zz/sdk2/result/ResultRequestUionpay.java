/*
 * Adds the UnionPay transaction number to the inherited result, stored in JSON under the key "tn".
 */
package com.zz.sdk2.result;

import org.json.JSONObject;

public class ResultRequestUionpay extends ResultRequest {
	private static final long serialVersionUID = -2912006021234183683L;

	protected static final String K_TN = "tn";

	public String mTN;// 银联返回的流水号

	@Override
	public JSONObject buildJson() {
		JSONObject json = null;
		try {           
			// If the parent build or the put throws, the error is logged and null is returned, so
			// callers must check for null.
			json = super.buildJson();
			json.put(K_TN, mTN);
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
			mTN = json.optString(K_TN, null);
		}
	}	
}
