package com.sevenga.manager;

import android.app.Activity;
import android.util.Log;

import com.sevenga.entity.User;
import com.sevenga.event.handler.SwitchUserHandler;
import com.sevenga.event.handler.UserLoginHandler;
import com.sevenga.event.handler.UserLogoutHandler;

/**
 * Stand-in for the Sevenga SDK's user manager. A login completes only for the account a run or
 * test gives with setAccount; null refuses it.
 */
public class UserManager {
	private static final String TAG = "Sevenga";
	private static User account;
	private User current;

	public static void setAccount(User user) {
		account = user;
	}

	public void requestLogin(Activity activity, UserLoginHandler handler) {
		Log.i(TAG, account == null ? "login refused" : "login " + account.getUserId());
		current = account;
		handler.answer(current);
	}

	public void requestLogout(UserLogoutHandler handler) {
		Log.i(TAG, "logout " + (current == null ? "(none)" : current.getUserId()));
		User user = current;
		current = null;
		handler.answer(user);
	}

	public void requestSwitchUser(Activity activity, SwitchUserHandler handler) {
		User old = current;
		current = account;
		handler.answer(old, current);
	}
}
