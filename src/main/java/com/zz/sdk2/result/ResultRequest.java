/*
 * Adds the server's order number to the base answer, both when parsing and when writing JSON.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a charge: the order number it made.
 */
public class ResultRequest extends BaseResult {

	private static final long serialVersionUID = 5392719471836457206L;

	protected static final String K_CMGE_ORDER_NUM = "cmgeOrderNum";

	public String mCmgeOrderNum;

	@Override
	public JSONObject buildJson() throws JSONException {
		// The chained put works because JSONObject.put returns the object; a null number removes
		// the key.
		return super.buildJson().put(K_CMGE_ORDER_NUM, mCmgeOrderNum);
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		mCmgeOrderNum = json.optString(K_CMGE_ORDER_NUM, null);
	}
}
