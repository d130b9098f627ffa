/*
 * Collects an account name and a password typed twice, checks them locally, then registers the
 * account in the background through UserUtil. A click on commit runs checkRegister, which fills
 * the input fields from the views. tryRegister then shows a wait dialog and starts an AsyncTask
 * whose result reaches onRegisterResult only if it is still the current task. On success the
 * activity finishes with RESULT_OK; on failure it stays open and shows a toast.
 */
package com.zz.sdk2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.util.DialogUtil;
import com.zz.sdk2.util.UserUtil;

public class RegisterActivity extends BaseActivity {
	private TextView mTVAccount, mTVPassword, mTVPasswordAgain;
	/**
	 * Trimmed copies of the three inputs. checkRegister sets them only when consent is checked,
	 * and tryRegister and onRegisterResult read them later.
	 */
	private String mAccount, mPassword, mPasswordAgain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_zzsdk2_register);
		setupViews(getBaseContext());
	}

	private void setupViews(Context ctx) {
		mTVAccount = (TextView) findViewById(R.id.com_zzsdk2_et_account);
		mTVPassword = (TextView) findViewById(R.id.com_zzsdk2_et_password);
		mTVPasswordAgain = (TextView) findViewById(R.id.com_zzsdk2_et_password_confirm);

		findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(mClickListener);
		findViewById(R.id.com_zzsdk2_bt_commit).setOnClickListener(mClickListener);
		findViewById(R.id.com_zzsdk2_bt_consent).setOnClickListener(mClickListener);
		
	}
	
	private void showAgreement() {
		Eula.show(RegisterActivity.this, getString(R.string.com_zzsdk2_reg_consent_protocol), R.raw.protocol);
	}

	/**
	 * Nothing starts if validation fails. The UserUtil instance, account and password are passed
	 * to execute and cast back by position in doInBackground, so the order must match in both
	 * places.
	 */
	private void tryRegister() {
		if (checkRegister()) {
			AsyncTask<Object, Object, ResultRegister> aTask = new AsyncTask<Object, Object, ResultRegister>() {

				@Override
				protected ResultRegister doInBackground(Object... params) {
					UserUtil uu = (UserUtil) params[0];
					String account = (String) params[1];
					String password = (String) params[2];
					return uu.register(account, password, "");
				}

				@Override
				protected void onPostExecute(ResultRegister result) {
					// The result is handled only when the base activity reports this task as its
					// current finished one; otherwise it is dropped.
					if (isCurTaskFinished(this)) {
						onRegisterResult(result);
					}
				}
			};
			DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancelCurTask();
				}
			};
			setCurDialog(DialogUtil.showWaitDialog(RegisterActivity.this, null));
			aTask.execute(UserUtil.getInstance(getBaseContext()), mAccount, mPassword);
			setCurTask(aTask);
		}
	}

	private void onRegisterResult(ResultRegister result) {
		hideDialog();
		if (result.isSuccess()) {
			Intent ret = new Intent();
			ret.putExtra("result", result);
			ret.putExtra("account", mAccount);
			ret.putExtra("password", mPassword);

			setResult(RESULT_OK, ret);
			finish();

		} else {
			// An unused result is shown as a connection error. For a used result, a non-null error
			// code shows the server's description, code number 2 shows the account-exists message,
			// and anything else shows the generic error.
			if (!result.isUsed()) {
				showToast(R.string.com_zzsdk2_err_connect);
			} else {
				String appErrCode = result.getErrCode();
				if (appErrCode != null) {
					showToast(getString(R.string.com_zzsdk2_reg_err_desc, result.getErrDesc()));
				} else if (result.getCodeNumber() == 2) {
					showToast(R.string.com_zzsdk2_reg_err_account_exist);
				} else {
					showToast(R.string.com_zzsdk2_reg_err);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clean();
	}

	private void clean() {
		mTVPasswordAgain = null;
		mTVPassword = null;
		mTVAccount = null;

		mAccount = mPassword = mPasswordAgain = null;
	}

	private android.view.View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.com_zzsdk2_bt_title_back:
				finish();
				break;

			case R.id.com_zzsdk2_bt_consent:
				showAgreement();
				break;

			case R.id.com_zzsdk2_bt_commit:
				tryRegister();
				break;
			}
		}
	};

	/**
	 * Returns true only when consent is checked and every rule passes. The first failing check
	 * sets both the message id and the view to focus, and the checks after it are skipped.
	 * Example: password "x" with confirmation "y" fails at the equality test and focuses the
	 * confirmation field.
	 */
	private boolean checkRegister() {
		View errView = findViewById(R.id.com_zzsdk2_cb_consent);
		int errMsgId = 0;
		
		
		// When consent is missing, errView is still the checkbox, so focus goes there.
		if (!((CheckBox)errView).isChecked()) {
			// 请阅读服务协议
			errMsgId = R.string.com_zzsdk2_reg_err_consent;
			
		} else {
			// Inputs are trimmed, so a field holding only spaces counts as empty.
			mAccount = mTVAccount.getText().toString().trim();
			mPassword = mTVPassword.getText().toString().trim();
			mPasswordAgain = mTVPasswordAgain.getText().toString().trim();

			if (mAccount.length() == 0) {
				errMsgId = R.string.com_zzsdk2_err_account_empty;
				errView = mTVAccount;

			} else if (mPassword.length() == 0) {
				errMsgId = R.string.com_zzsdk2_err_password_empty;
				errView = mTVPassword;

			} else if (mPasswordAgain.length() == 0) {
				errMsgId = R.string.com_zzsdk2_err_password_empty;
				errView = mTVPasswordAgain;

			} else if (!mPassword.equals(mPasswordAgain)) {
				errMsgId = R.string.com_zzsdk2_err_password_confirm;
				errView = mTVPasswordAgain;

			} else if ((errMsgId = checkAccount(mAccount)) != 0) {
				errView = mTVAccount;

			} else if ((errMsgId = checkPassword(mPassword)) != 0) {
				errView = mTVPassword;
			}
		}
		if (errMsgId != 0) {
			showToast(errMsgId);
			errView.requestFocus();
			return false;
		}
		return true;
	}
}
