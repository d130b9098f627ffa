/*
 * Builds a phone-number binding form in code and drives its two-step flow: request a verification
 * code for a number, then submit that number with the code. Views are built in onCreateView and
 * listeners attached in onActivityCreated. onClick checks the input, shows the shared progress
 * dialog and starts a background thread for the network call. Each thread posts its outcome back
 * through runOnUiThread, where the dialog is dismissed. A sent code locks the number field and
 * starts a 90-second countdown on the code button, and a finished bind closes the host activity
 * with RESULT_OK.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

public class BindPhoneNumFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Same value as the literal "1" passed to getPhoneCode in GetPhoneCodeThead, though that call
	 * does not read this constant.
	 */
	public static final String PHONE_AUTH_BIND = "1";


	private EditText phonenumeditText;


	private TextView bindtext;


	private Button getcodebtn;


	private EditText codeeditText;


	private RelativeLayout numlayout;

	/**
	 * Created once in onCreate and shared by both request threads; it cannot be cancelled by the
	 * user, so it stays up until a result callback dismisses it.
	 */
	private ProgressDialog progressDialog;


	/**
	 * Countdown that blocks the code button after a code is sent; created in onActivityCreated and
	 * started only from the success branch of GetPhoneCodeThead.
	 */
	private TimeCount time;

	/**
	 * Length cap for the number field; together with the pattern in onClick, only exactly 11
	 * characters can pass.
	 */
	public static final int PHONE_NUM_MAX_SIZE = 11;

	public static final int CODE_NUM_MAX_SIZE = 6;

	TextView codeView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is bound to mActivity, so that must already be set here; onCreate runs before
		// onCreateView and onActivityCreated, so the dialog exists before any click can show it.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 90000 ms with 1000 ms ticks gives a 90-second lockout updated once per second. Listeners
		// are attached here because the buttons are only created in onCreateView, which runs
		// before this method.
		time = new TimeCount(90000, 1000);
		getcodebtn.setOnClickListener(this);
		bindtext.setOnClickListener(this);
		setTitle(StringPropertiesUtil.getString("bindphone"));

	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container,
				savedInstanceState);
		viewGroup.setClickable(false);
		RelativeLayout layout = new RelativeLayout(mActivity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);

		numlayout = new RelativeLayout(mActivity);
		// Hard-coded ids let the RelativeLayout rules below refer to sibling views, so each view
		// used as an anchor needs its own id within numlayout.
		numlayout.setId(5);
		LayoutParams numparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 40 dp converted to pixels for the current screen density, used as top padding to push
		// the form down.
		int num = DisplayUtil.dip2px(mActivity, 40);
		numlayout.setPadding(0, num, 0, 0);
		numparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		numlayout.setLayoutParams(numparams);

		TextView numtextView = new TextView(mActivity);
		numtextView.setId(1);
		numtextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		numtextView.setTextColor(Color.BLACK);
		numtextView.setText(StringPropertiesUtil.getString("bind_phoneNum"));
		LayoutParams numtextparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numtextView.setLayoutParams(numtextparams);


		phonenumeditText = new EditText(mActivity);
		phonenumeditText.setId(2);
		// The phone pattern in onClick depends on this cap.
		phonenumeditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_NUM_MAX_SIZE)});
		phonenumeditText.setHint(StringPropertiesUtil.getString("phoneedit_text"));
		phonenumeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams editparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		editparams.addRule(RelativeLayout.BELOW, numtextView.getId());

		phonenumeditText.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "phoneedit_background.png"));
		phonenumeditText.setLayoutParams(editparams);


		getcodebtn = new Button(mActivity);
		getcodebtn.setId(12345);
		getcodebtn.setText(StringPropertiesUtil.getString("getcode"));
		getcodebtn.setTextColor(Color.WHITE);
		getcodebtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		LayoutParams getcodebtnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the code button to the right of the number field, on the same text baseline and
		// 20 dp away.
		getcodebtnParams.addRule(RelativeLayout.RIGHT_OF,
				phonenumeditText.getId());
		getcodebtnParams.addRule(RelativeLayout.ALIGN_BASELINE,
				phonenumeditText.getId());

		getcodebtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, "blue.9.png", "blue_pressed.9.png"));
		getcodebtnParams.leftMargin = DisplayUtil.dip2px(mActivity, 20);

		getcodebtn.setLayoutParams(getcodebtnParams);

		codeView = new TextView(mActivity);
		codeView.setId(6);
		codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		codeView.setTextColor(Color.BLACK);
		codeView.setText(StringPropertiesUtil.getString("code_text"));
		LayoutParams codeviewparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The code label sits 20 dp below the number field, and the code field below the label,
		// forming a second row under the first.
		codeviewparams.addRule(RelativeLayout.BELOW, phonenumeditText.getId());
		codeviewparams.topMargin = DisplayUtil.dip2px(mActivity, 20);
		codeView.setLayoutParams(codeviewparams);


		codeeditText = new EditText(mActivity);
		codeeditText.setId(7);
		// Matches the \d{6} check in onClick.
		codeeditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_NUM_MAX_SIZE)});
		codeeditText.setHint(StringPropertiesUtil.getString("code_hint"));
		codeeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams codeeditparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeeditparams.addRule(RelativeLayout.BELOW, codeView.getId());

		codeeditText.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "phoneedit_background.png"));
		codeeditText.setLayoutParams(codeeditparams);


		bindtext = new Button(mActivity);
		bindtext.setTextColor(Color.WHITE);
		bindtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bindtext.setText(StringPropertiesUtil.getString("bindok"));
		bindtext.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, "green.9.png", "green_pressed.9.png"));
		LayoutParams bindparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Aligning the left and right edges with getcodebtn gives the bind button the code
		// button's width, in the row below it.
		bindparams.addRule(RelativeLayout.RIGHT_OF, codeeditText.getId());
		bindparams.addRule(RelativeLayout.ALIGN_LEFT, getcodebtn.getId());
		bindparams.addRule(RelativeLayout.ALIGN_RIGHT, getcodebtn.getId());
		bindparams.addRule(RelativeLayout.ALIGN_BASELINE, codeeditText.getId());
		bindtext.setLayoutParams(bindparams);


		// Order of addView only sets drawing order; positions come from the rules above.
		numlayout.addView(numtextView);
		numlayout.addView(phonenumeditText);
		numlayout.addView(getcodebtn);
		numlayout.addView(codeView);
		numlayout.addView(codeeditText);
		numlayout.addView(bindtext);

		layout.addView(numlayout);
		viewGroup.addView(layout);
		return viewGroup;
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed on every click, whichever button was tapped, so the
		// bind path submits whatever number is in the field at that moment.
		String PhoneNum = phonenumeditText.getText().toString().trim();
		String code = codeeditText.getText().toString().trim();
		if (v == getcodebtn) {
			// matches() requires the whole string: a leading 1, one or more digits 3-8, then
			// exactly nine digits. With the 11-character cap the [3-8]+ run is exactly one digit,
			// so 13812345678 passes (1, 3, then 812345678), while 12812345678 fails at the second
			// digit.
			if (PhoneNum.matches("^[1][3-8]+\\d{9}")) {
				// The dialog is shown on the UI thread before the thread starts, so the dismiss
				// posted back through runOnUiThread runs only after it appears.
				progressDialog.show();
				new GetPhoneCodeThead(PhoneNum).start();
			} else {
				Toast.makeText(mActivity, "请输入正确的手机号码！", Toast.LENGTH_LONG)
						.show();
			}
		}
		if (v == bindtext) {
			// Exactly six digits; trimming happens first, so surrounding spaces do not fail the
			// check.
			if (code.matches("\\d{6}")) {
				progressDialog.show();
				new BindPhone(PhoneNum, code).start();
			} else {
				Toast.makeText(mActivity, "请确认输入验证码是否正确！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}


	/**
	 * Submits the number and code off the UI thread and maps the server's request code to a UI
	 * outcome.
	 */
	class BindPhone extends Thread {

		String phoneNum;

		String code;

		public BindPhone(String phoneNum, String code) {
			this.phoneNum = phoneNum;
			this.code = code;
		}

		@Override
		public void run() {
			RequestResult<String> result = ConnectionUtil.phoneBind(phoneNum,
					code);
			// 0 shows a failure message and leaves the form open; 1 and 2 both close the activity
			// with RESULT_OK, 2 after a message saying the account is already bound.
			switch (result.getRequestCode()) {
				case 0:
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(mActivity,
									StringPropertiesUtil.getString("bind_phone_failed"),
									Toast.LENGTH_LONG).show();

						}
					});
					break;
				case 1:
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							// setResult hands RESULT_OK to the activity that started this one for
							// a result, before finish closes it.
							mActivity.setResult(Activity.RESULT_OK);
							mActivity.finish();
						}
					});
					break;
				case 2:
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(mActivity, "该账户已与手机绑定。",
									Toast.LENGTH_SHORT).show();
							mActivity.setResult(Activity.RESULT_OK);
							mActivity.finish();
						}
					});
					break;

				default:
					break;
			}

		}
	}


	class GetPhoneCodeThead extends Thread {

		String phoneNum;

		public GetPhoneCodeThead(String phoneNum) {
			this.phoneNum = phoneNum;

		}

		@Override
		public void run() {
			// result is final so the UI-thread runnable below can read its error message.
			final RequestResult<String> result = ConnectionUtil.getPhoneCode(
					phoneNum, "1");
			switch (result.getRequestCode()) {
				case 0:
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							// The server's own error message is shown, not a fixed string.
							Toast.makeText(mActivity, result.getErrMsg(),
									Toast.LENGTH_LONG).show();

						}
					});
					break;
				case 1:
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Once a code is sent the number field can no longer take focus, so
							// the number the code went to stays in place for the bind step.
							phonenumeditText.setFocusable(false);
							progressDialog.dismiss();
							// Starting the countdown here locks the button only after the server
							// confirms the send; a failed send leaves it usable.
							time.start();
							Toast.makeText(mActivity, "验证码已成功发送，请注意查收！",
									Toast.LENGTH_LONG).show();
						}
					});
					break;

				default:
					break;
			}

		}
	}


	/**
	 * CountDownTimer delivers onTick and onFinish on the thread that created it, here the UI
	 * thread in onActivityCreated, so both can touch the button directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the original label and re-enables the button so another code can be
			// requested.
			getcodebtn.setText(StringPropertiesUtil.getString("getcode"));
			getcodebtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is cleared on every tick, and the label shows whole seconds left: at
			// 89500 ms remaining, 89500 / 1000 gives 89.
			getcodebtn.setClickable(false);
			getcodebtn.setText(millisUntilFinished / 1000 + "秒后操作");

		}

	}

}
