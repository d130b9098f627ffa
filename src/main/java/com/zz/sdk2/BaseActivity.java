/*
 * Base for the SDK's activities, tracking at most one background task and one dialog so they can
 * be replaced, cancelled and dismissed together. Subclasses register a task with setCurTask and
 * check it with isCurTaskFinished when it ends; onDestroy dismisses the dialog and cancels the
 * task. It also reads start values from saved state or the intent, throttles repeated submits,
 * checks accounts and passwords, and can route activity results to a handler.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The SDK's screens: one background task and one dialog at a time, toasts, the account and password
 * rules, and activity results handed to the current step.
 */
public class BaseActivity extends Activity {

	private static final int LEN_MIN = 6, LEN_MAX = 20;

	private AsyncTask<?, ?, ?> mCurTask;
	private Dialog mCurDialog;
	private IActivityHandle mActivityHandle;
	private long mLastCommit;

	protected boolean isDialogShowing() {
		return mCurDialog != null && mCurDialog.isShowing();
	}

	protected boolean isCurTaskRunning() {
		// A PENDING task counts as running too; only a FINISHED task does not.
		return mCurTask != null && mCurTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	protected void setCurTask(AsyncTask<?, ?, ?> task) {
		// Replaces the reference without cancelling an earlier task.
		mCurTask = task;
	}

	/**
	 * @return true if task is the current task, which then is no longer
	 */
	protected boolean isCurTaskFinished(AsyncTask<?, ?, ?> task) {
		// Matched by identity: a task that ends after another has replaced it gets false, so its
		// result can be ignored.
		if (task != null && task == mCurTask) {
			mCurTask = null;
			return true;
		}
		return false;
	}

	/** Cancels the current task, interrupting its thread. */
	protected void cancelCurTask() {
		if (mCurTask != null) {
			mCurTask.cancel(true);
			mCurTask = null;
		}
	}

	protected void setCurDialog(Dialog dialog) {
		// The previous dialog is dismissed first, so at most one stays tracked.
		hideDialog();
		mCurDialog = dialog;
	}

	protected void hideDialog() {
		if (mCurDialog != null) {
			mCurDialog.dismiss();
			mCurDialog = null;
		}
	}

	protected void showToast(int resId) {
		showToast(getText(resId));
	}

	protected void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Reads a value from the saved state, else from the intent. */
	protected long readLongData(Intent intent, Bundle savedInstanceState, String key, long def) {
		// containsKey lets a missing key fall through to the intent instead of returning def from
		// the saved state.
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			return savedInstanceState.getLong(key, def);
		}
		return intent == null ? def : intent.getLongExtra(key, def);
	}

	protected int readIntData(Intent intent, Bundle savedInstanceState, String key, int def) {
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			return savedInstanceState.getInt(key, def);
		}
		return intent == null ? def : intent.getIntExtra(key, def);
	}

	protected String readStringData(Intent intent, Bundle savedInstanceState, String key) {
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			return savedInstanceState.getString(key);
		}
		return intent == null ? null : intent.getStringExtra(key);
	}

	/** @return true if the last commit was less than a second ago */
	protected boolean isCommit2Fast() {
		long now = SystemClock.uptimeMillis();
		// Example: a commit at 5000 ms and then one at 5600 ms is too fast and leaves the mark at
		// 5000. A later one at 6100 ms passes and moves the mark to 6100. A zero mark means no
		// commit yet.
		if (mLastCommit != 0 && now - mLastCommit < 1000) {
			return true;
		}
		mLastCommit = now;
		return false;
	}

	protected void set_child_text(int id, CharSequence text) {
		View v = findViewById(id);
		// A missing id, or a view that is not a TextView, is skipped silently.
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	/** Activity results go to this handle first; null ends that. */
	protected void setCurlActivityHandle(IActivityHandle handle) {
		mActivityHandle = handle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IActivityHandle handle = mActivityHandle;
		// The handle returns true when it has consumed the result; otherwise the activity's own
		// handling runs.
		if (handle != null && handle.onActivityResultControl(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @return 0 if the account keeps the rule (6 to 20 letters, digits or underscores), else the
	 *         message
	 */
	protected int checkAccount(String account) {
		// Example: ab_12 has five characters and fails, while player_01 passes. A null account
		// throws.
		if (!account.matches("[A-Za-z0-9_]{" + LEN_MIN + "," + LEN_MAX + "}")) {
			return R.string.com_zzsdk2_err_account_rule;
		}
		return 0;
	}

	/** @return 0 if the password keeps the rule (6 to 20 characters), else the message */
	protected int checkPassword(String password) {
		// Length counts UTF-16 units, so any characters are allowed as long as there are six to
		// twenty.
		if (password.length() < LEN_MIN || password.length() > LEN_MAX) {
			return R.string.com_zzsdk2_err_password_rule;
		}
		return 0;
	}

	@Override
	protected void onDestroy() {
		hideDialog();
		cancelCurTask();
		super.onDestroy();
	}
}
