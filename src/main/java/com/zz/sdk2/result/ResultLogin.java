/*
 * Adds the account's code to the base answer; the register and quick login answers parse it the
 * same way.
 */
package com.zz.sdk2.result;

import org.json.JSONObject;

/**
 * Login answer: code 2 is a wrong password, -1 an unknown account. mCode is handed to the game.
 */
public class ResultLogin extends BaseResult {

	private static final long serialVersionUID = -2208476211925317718L;

	protected static final String K_CODE = "code";

	/** The account's code at the server, for the game. */
	public String mCode;

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		// Null when the answer has no code.
		mCode = json.optString(K_CODE, null);
	}
}
