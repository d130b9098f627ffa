/*
 * Base class for platform adapters. Subclasses implement setup, purchase and destroy, and may
 * override the hooks, whose defaults do nothing and return an empty string. It also builds the
 * JSON shapes the game reads back: the result envelope, the login payload and the order's custom
 * info string.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

/** A platform's sign-in and payment adapter; GameAPI.platformAPI holds the one in use. */
public abstract class PlatformService {
	protected Activity parent;
	protected ActionListener initListener, loginListener, purchaseListener;

	public abstract String getPlatformPrefix();

	public abstract void setup(Activity parent, ActionListener initListener);

	public abstract String purchase(StoreItem item, ActionListener listener);

	public abstract void destroy();

	public String login(JSONObject data, ActionListener listener) {
		// The default login only keeps the listener, for a subclass to answer later.
		loginListener = listener;
		return "";
	}

	public String logout(JSONObject data, ActionListener listener) {
		return "";
	}

	public String onGameStart() {
		return "";
	}

	public String onGameStop() {
		return "";
	}

	public String onGameResume() {
		return "";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String forceUpdateApp(JSONObject data, ActionListener callback) {
		return "";
	}

	public void inviteFriend(String zoneid, String gameid, String pid, String userLv, JSONObject params) {
	}

	public void removeWebView() {
	}

	public Activity getCurrentActivity() {
		return GameAPI.getCurrentActivity();
	}

	/** result 0 is success, 1 a cancel or failure; data is the payload, or none. */
	public JSONObject formatCppData(int result, JSONObject data) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result);
			// org.json's put with a null value removes the key, so a null data leaves only result
			// in the object.
			json.put("data", data);
		} catch (JSONException e) {
			return null;
		}
		return json;
	}

	/** The login data for the game; the user's platformUID is the prefix and the user id. Null on failure. */
	public JSONObject formatDataLoginData(String token, String userId, String userName, String timestamp,
			String sign, String loginType, int tokenLogin, String platformPrefix, String thirdPartyId,
			String extra1, String extra2) {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("userId", userId);
			json.put("userName", userName);
			json.put("timestamp", timestamp);
			json.put("sign", sign);
			json.put("loginType", loginType);
			json.put("tokenLogin", tokenLogin);
			// Example: prefix abc_ and user id 42 give abc_42.
			json.put("platformUID", platformPrefix + userId);
			json.put("thirdPartyId", thirdPartyId);
			json.put("extra1", extra1);
			json.put("extra2", extra2);
		} catch (JSONException e) {
			return null;
		}
		return json;
	}

	/** The order's custom info: gameid_zoneid_ostype_userLv_vipLv_timestamp_userid_itemid. */
	public String formatDataCustomInfo(StoreItem item) {
		String uid = item.getPlatformUID();
		String id = item.getID();
		// Example: game 7, zone 2, level 30, VIP 1, platformUID abc_42 and ID gold_60 give
		// 7_2_android_30_1_<millis>_42_60. The UID keeps what follows its first underscore and the
		// ID what follows its last; either stays whole when it has no underscore.
		return item.getGameID() + "_" + item.getZoneID() + "_android_" + item.getUserLv() + "_"
				+ item.getUserVIPLv() + "_" + System.currentTimeMillis() + "_"
				+ uid.substring(uid.indexOf("_") + 1) + "_" + id.substring(id.lastIndexOf("_") + 1);
	}

	public double getTotalPrice(StoreItem item) {
		// Example: price 6.0 and quantity 3 give 18.0. With StoreItem's default quantity of 1, the
		// result is the price itself.
		return item.getPrice() * item.getQuantity();
	}
}
