package com.cyverex.facebook;

import android.util.Log;

import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

/** Stand-in for the Facebook social helper (a social sign-in service): shows nothing, only logs. */
public class FBHelper {
	private static final FBHelper instance = new FBHelper();

	public static FBHelper getInstance() {
		return instance;
	}

	public void showSocialView(JSONObject params, ActionListener listener) {
		Log.i("FBHelper", "social view " + params);
	}

	public void removeWebView() {
		Log.i("FBHelper", "web view removed");
	}
}
