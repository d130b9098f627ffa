/*
 * Parses the pay list answer: an array of channels under PayChannel's short name, plus the Google
 * flags, a daily limit and the server's time, each read with a default when absent.
 */
package com.zz.sdk2.result;

import com.zz.sdk2.entity.PayChannel;
import com.zz.sdk2.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * The server's pay list: the channels and the Google Play settings (Google only, the limit of the
 * purchase record and the server's time).
 */
public class ResultPayList extends BaseResult {

	private static final long serialVersionUID = -6071683496541903278L;

	protected static final String K_GOOGLE_ON = "googleOn";
	protected static final String K_GOOGLE_BLACK_CARD = "googleBlackCard";
	protected static final String K_GOOGLE_PAY_MAX = "googlePayMax";
	protected static final String K_PAY_TIME = "payTime";

	public PayChannel[] mPaies;
	private boolean mGoogleOn;
	private boolean mGoogleBlackCard;
	private double mGooglePayMax;
	private String mPayTime;

	public boolean checkGoogleIsOn() {
		return mGoogleOn;
	}

	/** @return true if the purchase record limits Google Play payments */
	public boolean checkGoogleBlackCardIsOn() {
		return mGoogleBlackCard;
	}

	/** @return the most that may be paid through Google Play in a day */
	public double getCurGooglePayMax() {
		return mGooglePayMax;
	}

	/** @return the server's time, or the device's if it gave none */
	public Date getCurrentPayTime() {
		Date d = mPayTime == null ? null : Utils.string2date(mPayTime);
		// E.g. a missing payTime, or one for which Utils.string2date gives null, gives the current
		// device time.
		return d != null ? d : new Date();
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		// The array key comes from a throwaway PayChannel's getShortName.
		JSONArray a = json.optJSONArray(new PayChannel().getShortName());
		if (a != null) {
			// mPaies stays null when the answer has no such array; an empty array gives length 0.
			mPaies = new PayChannel[a.length()];
			for (int i = 0; i < mPaies.length; i++) {
				mPaies[i] = new PayChannel();
				mPaies[i].parseJson(a.optJSONObject(i));
			}
		}
		// Missing flags read as false and a missing limit as 0.
		mGoogleOn = json.optBoolean(K_GOOGLE_ON);
		mGoogleBlackCard = json.optBoolean(K_GOOGLE_BLACK_CARD);
		mGooglePayMax = json.optDouble(K_GOOGLE_PAY_MAX, 0);
		mPayTime = json.optString(K_PAY_TIME, null);
	}
}
