/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper (a sign-in service, not rebuilt here): it tells
 * the activity's callback of the active session's changes while the activity lives.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Session.StatusCallback mCallback;
	private Session mSession;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSession = Session.getActiveSession();
		if (mSession != null && mCallback != null) {
			mSession.addCallback(mCallback);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Ignored here, whereas the SDK passes the result on to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
	}

	public void onDestroy() {
		if (mSession != null) {
			mSession.removeCallback(mCallback);
		}
	}
}
