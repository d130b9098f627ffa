/*
 * Calls the server for login, register, quick and Facebook login and password change, and keeps
 * the accounts of this device as a JSON array in private shared preferences, the most recent
 * first. A successful login only records the account in mSdkUser; syncSdkUser then moves it to the
 * front of the stored list. Reads and writes of that list run under the class lock.
 */
package com.zz.sdk2.util;

import android.content.Context;

import com.zz.sdk2.ZZSDKConfig;
import com.zz.sdk2.entity.SdkUser;
import com.zz.sdk2.result.BaseResult;
import com.zz.sdk2.result.ResultAutoRegisterLogin;
import com.zz.sdk2.result.ResultChangePwd;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.util.Constants.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's account: the server calls of login, register and password change (blocking), and the
 * accounts stored on this device, the last one used first.
 */
public class UserUtil {

	private static final String PREFS = "com_zzsdk2_users";
	private static final String K_USERS = "users";
	private static final String K_LOGIN_NAME = "loginName";
	private static final String K_PASSWORD = "password";

	private static UserUtil sInstance;

	private final Context mContext;

	/** The account of the last login, stored by {@link #syncSdkUser()}. */
	private volatile SdkUser mSdkUser;

	public static synchronized UserUtil getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// A different application context gives a new instance, which starts with no last-login
		// account.
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new UserUtil(app);
		}
		return sInstance;
	}

	private UserUtil(Context ctx) {
		mContext = ctx;
	}

	public ResultLogin login(String account, String password) {
		// The server gets the encoded password, while the plain one is kept for storage.
		ResultLogin r = request(ResultLogin.class, URL.LOGIN, K_LOGIN_NAME, account, K_PASSWORD, encode(password));
		onLogin(r, account, password);
		return r;
	}

	public ResultRegister register(String account, String password, String email) {
		ResultRegister r = request(ResultRegister.class, URL.REGISTER, K_LOGIN_NAME, account,
				K_PASSWORD, encode(password), "email", email);
		onLogin(r, account, password);
		return r;
	}

	/** Logs in with the account that the server keeps for this device, made on first use. */
	public ResultAutoRegisterLogin autoRegisterLogin() {
		ResultAutoRegisterLogin r = request(ResultAutoRegisterLogin.class, URL.QUICK_LOGIN,
				"deviceId", Utils.getDeviceId(mContext));
		// The account comes from the answer, so a failed answer or one without a name records
		// nothing.
		onLogin(r, r.mLoginName, r.mPassword);
		return r;
	}

	/** Logs in with the account that the server links to this Facebook user, made on first use. */
	public ResultAutoRegisterLogin autoRegisterLoginFacebook(String fbId) {
		ResultAutoRegisterLogin r = request(ResultAutoRegisterLogin.class, URL.FACEBOOK_LOGIN, "fbId", fbId);
		onLogin(r, r.mLoginName, r.mPassword);
		return r;
	}

	public ResultChangePwd modifyPassword(String account, String password, String newPassword) {
		ResultChangePwd r = request(ResultChangePwd.class, URL.MODIFY_PASSWORD, K_LOGIN_NAME, account,
				K_PASSWORD, encode(password), "newPassword", encode(newPassword));
		// Both the last-login account and the stored entry take the new plain password, so later
		// stored logins use it.
		if (r.isSuccess()) {
			// The read, change and save of the list happen under the lock that syncSdkUser also
			// takes, so the two cannot interleave.
			synchronized (UserUtil.class) {
				SdkUser last = mSdkUser;
				if (last != null && last.loginName.equals(account)) {
					mSdkUser = new SdkUser(account, newPassword);
				}
				List<SdkUser> users = getAllAccount(mContext);
				for (SdkUser u : users) {
					if (u.loginName.equals(account)) {
						u.password = newPassword;
						// Saved only when the account is stored on this device.
						save(mContext, users);
						break;
					}
				}
			}
		}
		return r;
	}

	/**
	 * Stores the account of the last login first among the accounts of this device. A password that
	 * the login did not give keeps the one stored.
	 */
	public void syncSdkUser() {
		SdkUser user = mSdkUser;
		if (user == null) {
			return;
		}
		synchronized (UserUtil.class) {
			List<SdkUser> users = getAllAccount(mContext);
			// Backwards, so removing an entry does not skip the next; every entry with that name
			// goes.
			for (int i = users.size() - 1; i >= 0; i--) {
				if (users.get(i).loginName.equals(user.loginName)) {
					if (user.password == null) {
						// E.g. a quick login whose answer has no password keeps the password
						// stored for that name; this also changes the mSdkUser object itself.
						user.password = users.get(i).password;
					}
					users.remove(i);
				}
			}
			// The last login goes first, so the list stays ordered by most recent use.
			users.add(0, user);
			save(mContext, users);
		}
	}

	public static synchronized List<SdkUser> getAllAccount(Context ctx) {
		List<SdkUser> users = new ArrayList<SdkUser>();
		String stored = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(K_USERS, null);
		if (stored != null) {
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					// A missing password reads as an empty string; a missing name throws and stops
					// parsing, keeping only the accounts read before it.
					users.add(new SdkUser(item.getString(K_LOGIN_NAME), item.optString(K_PASSWORD, "")));
				}
			} catch (JSONException e) {
				Logger.e("stored accounts: " + e);
			}
		}
		return users;
	}

	private static void save(Context ctx, List<SdkUser> users) {
		JSONArray array = new JSONArray();
		try {
			for (SdkUser u : users) {
				// A null password leaves the key out, so it reads back as an empty string.
				array.put(new JSONObject().put(K_LOGIN_NAME, u.loginName).put(K_PASSWORD, u.password));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// commit writes synchronously before returning.
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(K_USERS, array.toString()).commit();
	}

	private void onLogin(ResultLogin r, String account, String password) {
		// A null account, as from an auto login answer without a name, records nothing.
		if (r.isSuccess() && account != null) {
			mSdkUser = new SdkUser(account, password);
		}
	}

	private static String encode(String password) {
		// With ENCRYPT_PASSWORD the server gets the MD5 hex of the password, otherwise the text
		// itself.
		return ZZSDKConfig.ENCRYPT_PASSWORD ? Md5Code.md5Code(password) : password;
	}

	/** @param kv parameter names and values, in turn */
	private <T extends BaseResult> T request(Class<T> clazz, URL action, String... kv) {
		return ConnectionUtil.getInstance(mContext).doRequest(clazz, action, ConnectionUtil.pairs(kv));
	}
}
