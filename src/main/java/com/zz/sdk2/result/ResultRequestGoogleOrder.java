/*
 * Adds an order signature and a public key to the inherited result fields, serialized under the
 * short keys "_d_" and "_p_".
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play的订单结果参数
 */
public class ResultRequestGoogleOrder extends ResultRequest{
	public static final String K_CMGE_ORDER_SIGN_FEEDBACK = "_b_";// 给反馈的
	protected static final String K_PUBLIC_KEY = "_p_";//公钥
	protected static final String K_CMGE_ORDER_SIGN = "_d_";

	public String mCmgeOrderSign;
	
	public String mPublicKey;
	
	@Override
	public JSONObject buildJson() throws JSONException {
		// A JSONException from the parent build or from put propagates to the caller here, instead
		// of being turned into a null result.
		JSONObject json=super.buildJson();			

		json.put(K_CMGE_ORDER_SIGN, mCmgeOrderSign);
		
		json.put(K_PUBLIC_KEY, mPublicKey);
		
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if (null == json) {
			return;
		} else {
			super.parseJson(json);
			// Absent keys leave these fields null rather than empty strings, because null is the
			// fallback passed to optString.
			mCmgeOrderSign = json.optString(K_CMGE_ORDER_SIGN, null);
			mPublicKey = json.optString(K_PUBLIC_KEY, null);// 公钥
		}
	}
}
