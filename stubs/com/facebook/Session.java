/*
 * Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here). Opening a session
 * signs in as the account that a run or test gave to setSignInAccount; without one the sign-in is
 * cancelled.
 */
package com.facebook;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

	private static Session sActive;
	private static String sSignInAccount;

	private final List<StatusCallback> mCallbacks = new CopyOnWriteArrayList<StatusCallback>();
	private SessionState mState = SessionState.CREATED;

	/** The Facebook user id that the next sign-in gives; null cancels it. */
	public static void setSignInAccount(String userId) {
		sSignInAccount = userId;
	}

	public static String getSignInAccount() {
		return sSignInAccount;
	}

	public static Session getActiveSession() {
		return sActive;
	}

	public static void setActiveSession(Session session) {
		sActive = session;
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public void addCallback(StatusCallback callback) {
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	/** Signs in: opened for the account given, else closed as cancelled. */
	public void open() {
		if (sSignInAccount != null) {
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("cancelled"));
		}
	}

	public void close() {
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState state, Exception e) {
		mState = state;
		for (StatusCallback c : mCallbacks) {
			c.call(this, state, e);
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		/**
		 * Ignores the id, unlike the Facebook SDK, whose session keeps it for the sign-in.
		 */
		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session();
		}
	}
}
