/*
 * Password change screen: the account and old password fields are prefilled from the Intent, and
 * the commit button validates the four fields, runs UserUtil.modifyPassword in an AsyncTask behind
 * a cancellable wait dialog and maps the answer to a toast. On success it hands the account and
 * new password back to the caller and closes.
 */
package com.zz.sdk2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.result.ResultChangePwd;
import com.zz.sdk2.util.DialogUtil;
import com.zz.sdk2.util.UserUtil;

/**
 * Changes the password of an account at the server. Opened with the extras "account" and
 * "password"; on success returns RESULT_OK with "result", "account" and the new "password".
 */
public class ModifyActivity extends BaseActivity {
	private TextView mTVAccount, mTVPassword, mTVPasswordNew, mTVPasswordConfirm;
	private String mAccount, mPassword, mPasswordNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_zzsdk2_modify);
		mTVAccount = (TextView) findViewById(R.id.com_zzsdk2_et_account);
		mTVPassword = (TextView) findViewById(R.id.com_zzsdk2_et_password);
		mTVPasswordNew = (TextView) findViewById(R.id.com_zzsdk2_et_password_new);
		mTVPasswordConfirm = (TextView) findViewById(R.id.com_zzsdk2_et_password_confirm);
		mTVAccount.setText(getIntent().getStringExtra("account"));
		mTVPassword.setText(getIntent().getStringExtra("password"));

		findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(mClickListener);
		findViewById(R.id.com_zzsdk2_bt_commit).setOnClickListener(mClickListener);
	}

	/**
	 * One listener for both buttons: back closes, any other click is the commit.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.com_zzsdk2_bt_title_back) {
				finish();
			} else if (!isCurTaskRunning() && checkModify()) {
				tryModify();
			}
		}
	};

	/**
	 * Trims all four fields and keeps three of them in fields for tryModify and onModifyResult;
	 * the first failing check wins, e.g. an empty account together with a mismatch reports only
	 * the empty account, and that field gets the focus.
	 */
	private boolean checkModify() {
		mAccount = mTVAccount.getText().toString().trim();
		mPassword = mTVPassword.getText().toString().trim();
		mPasswordNew = mTVPasswordNew.getText().toString().trim();
		String confirm = mTVPasswordConfirm.getText().toString().trim();
		int errMsgId = 0;
		View errView = null;
		if (mAccount.length() == 0) {
			errMsgId = R.string.com_zzsdk2_err_account_empty;
			errView = mTVAccount;
		} else if (mPassword.length() == 0) {
			errMsgId = R.string.com_zzsdk2_err_password_empty;
			errView = mTVPassword;
		} else if (mPasswordNew.length() == 0) {
			errMsgId = R.string.com_zzsdk2_err_password_empty;
			errView = mTVPasswordNew;
		} else if (!mPasswordNew.equals(confirm)) {
			errMsgId = R.string.com_zzsdk2_err_password_confirm;
			errView = mTVPasswordConfirm;
		} else if ((errMsgId = checkPassword(mPasswordNew)) != 0) {
			errView = mTVPasswordNew;
		}
		if (errMsgId != 0) {
			showToast(errMsgId);
			errView.requestFocus();
			return false;
		}
		return true;
	}

	private void tryModify() {
		AsyncTask<Object, Object, ResultChangePwd> task = new AsyncTask<Object, Object, ResultChangePwd>() {

			@Override
			protected ResultChangePwd doInBackground(Object... params) {
				// The casts follow the order of the execute arguments: UserUtil, account, old
				// password, new password.
				return ((UserUtil) params[0]).modifyPassword((String) params[1], (String) params[2],
						(String) params[3]);
			}

			@Override
			protected void onPostExecute(ResultChangePwd result) {
				// The answer is dropped unless isCurTaskFinished(this) accepts this task.
				if (isCurTaskFinished(this)) {
					onModifyResult(result);
				}
			}
		};
		task.execute(UserUtil.getInstance(getBaseContext()), mAccount, mPassword, mPasswordNew);
		setCurTask(task);
		// Cancelling the wait dialog cancels the task through cancelCurTask.
		setCurDialog(DialogUtil.showWaitDialog(this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelCurTask();
			}
		}));
	}

	private void onModifyResult(ResultChangePwd result) {
		hideDialog();
		// The new password is returned as typed; UserUtil encodes it only for the request.
		if (result.isSuccess()) {
			showToast(R.string.com_zzsdk2_modify_success);
			Intent ret = new Intent();
			ret.putExtra("result", result);
			ret.putExtra("account", mAccount);
			ret.putExtra("password", mPasswordNew);
			setResult(RESULT_OK, ret);
			finish();
		} else if (!result.isUsed()) {
			showToast(R.string.com_zzsdk2_err_connect);
		} else if (result.getCodeNumber() == 2) {
			showToast(R.string.com_zzsdk2_login_err_password);
		} else if (result.getCodeNumber() == -1) {
			showToast(R.string.com_zzsdk2_login_err_not_exit);
		} else {
			showToast(R.string.com_zzsdk2_modify_err);
		}
	}
}
