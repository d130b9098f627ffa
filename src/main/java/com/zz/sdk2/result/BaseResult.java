/*
 * Parses a server answer into a status code, an error code and an error description, and writes
 * them back as JSON; subclasses extend parseJson and buildJson and may map status codes to
 * messages through getErrDesc.
 */
package com.zz.sdk2.result;

import com.zz.sdk2.util.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The answer of the server: a status code (0 is success) and, on an error, the server's error
 * code and description.
 */
public class BaseResult implements Serializable, JsonParseInterface {

	private static final long serialVersionUID = 3186745302925846201L;

	protected static final String K_STATUS = "status";
	protected static final String K_ERR_CODE = "errCode";
	protected static final String K_ERR_DESC = "errDesc";

	private boolean mUsed;
	/**
	 * Integer.MIN_VALUE marks a missing status, both before parsing and when the answer lacks one.
	 */
	private int mCodeNumber = Integer.MIN_VALUE;
	private String mErrCode;
	private String mErrDesc;

	/** @return true once an answer of the server was read */
	public boolean isUsed() {
		return mUsed;
	}

	public boolean isSuccess() {
		// An unread result is never a success, whatever its code.
		return mUsed && isSuccessCode(mCodeNumber);
	}

	protected boolean isSuccessCode(int code) {
		return code == 0;
	}

	/** @return the status code, Integer.MIN_VALUE if there is none */
	public int getCodeNumber() {
		return mCodeNumber;
	}

	public String getErrCode() {
		return mErrCode;
	}

	/** @return the server's description, or else the one of the status code */
	public String getErrDesc() {
		// The code is passed only once an answer was read; before that the subclass sees null.
		return mErrDesc != null ? mErrDesc : getErrDesc(mUsed ? Integer.valueOf(mCodeNumber) : null);
	}

	/** The description of a status code; none here. */
	protected String getErrDesc(Integer code) {
		return null;
	}

	/** @return msgs[code - firstCode], or def if there is no such message */
	protected String getErrDesc(String[] msgs, String def, int firstCode, Integer code) {
		// E.g. with firstCode -1 and code 2 the message is msgs[3]; a null code, an index outside
		// the array or a null entry gives def.
		if (code != null && code - firstCode >= 0 && code - firstCode < msgs.length
				&& msgs[code - firstCode] != null) {
			return msgs[code - firstCode];
		}
		return def;
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(K_STATUS, mCodeNumber);
		json.put(K_ERR_CODE, mErrCode);
		json.put(K_ERR_DESC, mErrDesc);
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null answer returns early, so isUsed stays false.
		if (json == null) {
			return;
		}
		mUsed = true;
		mCodeNumber = json.optInt(K_STATUS, Integer.MIN_VALUE);
		mErrCode = json.optString(K_ERR_CODE, null);
		mErrDesc = json.optString(K_ERR_DESC, null);
	}

	@Override
	public String getShortName() {
		return "result";
	}
}
