/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then enters the six-digit code for the server to check. onCreateView builds both input rows in
 * code, and onActivityCreated makes this fragment the click listener for the two buttons. onClick
 * validates the input, shows the shared progress dialog and starts one of two worker threads. Each
 * worker calls ConnectionUtil off the main thread and posts its outcome back through
 * runOnUiThread. There it dismisses the dialog and either shows a toast or, when the code is
 * accepted, opens UpdatePwdFragment with the phone number in a Bundle.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

/**
* 类名：FindPwdFragment
* 说明：找回密码第一步通过   短信认证   获取手机验证码，向服务器发送请求，返回成功信息后   转向第二步  通过验证码修改密码
* 通过类    UpdatePwdFragment   实现第二步 修改密码。
*/

public class FindPwdFragment extends BaseFragment implements OnClickListener{

	
	private EditText phonenumeditText,codeeditText;
	private Button getcodebtn,nextbtn;
	private RelativeLayout numlayout,codelayout;
	/**
	 * Shared by both workers: onClick shows it before a worker starts, and only the workers'
	 * UI-thread callbacks for request codes 1 and 0 dismiss it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Passed as the second argument to ConnectionUtil.getPhoneCode when requesting the code for
	 * this flow.
	 */
	public static final String PHONE_AUTH_RETPASS = "2";
	
	ConnectionUtil connction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		// With back-key and outside-touch cancelling disabled, the dialog stays up until a worker
		// callback dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The buttons are created in onCreateView, which the fragment lifecycle runs before
		// onActivityCreated, so they are non-null here.
		getcodebtn.setOnClickListener(this);
		nextbtn.setOnClickListener(this);
		setTitle(StringPropertiesUtil.getString("findpassword"));
	}
	
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup =super.onCreateView(inflater, container, savedInstanceState);
		viewGroup.setClickable(false);
		RelativeLayout layout = new RelativeLayout(mActivity);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);

		numlayout = new RelativeLayout(mActivity);
		// Explicit ids let RelativeLayout rules point at views: codelayout is placed BELOW id 5,
		// and ids 1, 2, 6 and 7 anchor the BELOW and RIGHT_OF rules inside each row.
		numlayout.setId(5);
		LayoutParams numparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int num = DisplayUtil.dip2px(mActivity, 40);
		numlayout.setPadding(0, num, 0, 0);
		numparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		numlayout.setLayoutParams(numparams);

		TextView numtextView = new TextView(mActivity);
		numtextView.setId(1);
		numtextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		numtextView.setTextColor(Color.BLACK);
		numtextView.setText(StringPropertiesUtil.getString("number_text"));
		LayoutParams numtextparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numtextView.setLayoutParams(numtextparams);

		phonenumeditText = new EditText(mActivity);
		// The 11-character limit is the length the phone pattern in onClick accepts.
		phonenumeditText.setFilters(new InputFilter[] {new LengthFilter(11)});
		phonenumeditText.setId(2);
		phonenumeditText.setHint(StringPropertiesUtil.getString("phoneedit_text"));
		phonenumeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams editparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editparams.addRule(RelativeLayout.BELOW, numtextView.getId());
		phonenumeditText.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "phoneedit_background.png"));
		phonenumeditText.setLayoutParams(editparams);

		getcodebtn = new Button(mActivity);
		LayoutParams getcodebtnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Puts the get-code button beside the phone field, sharing its text baseline, with a 20dp
		// gap.
		getcodebtnParams.addRule(RelativeLayout.RIGHT_OF, phonenumeditText.getId());
		getcodebtnParams.addRule(RelativeLayout.ALIGN_BASELINE,
				phonenumeditText.getId());
		getcodebtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity,
				"getcodebtn_default.png", "getcodebtn_pressed.png"));
		getcodebtnParams.leftMargin = DisplayUtil.dip2px(mActivity, 20);
		getcodebtn.setLayoutParams(getcodebtnParams);

		codelayout = new RelativeLayout(mActivity);
		LayoutParams codeparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codelayout.setPadding(0, DisplayUtil.dip2px(mActivity, 10), 0, 0);
		// Stacks the code row under the phone row by referring to numlayout's id.
		codeparams.addRule(RelativeLayout.BELOW, numlayout.getId());
		codeparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		codelayout.setLayoutParams(codeparams);

		TextView codeView = new TextView(mActivity);
		codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		codeView.setTextColor(Color.BLACK);
		codeView.setText(StringPropertiesUtil.getString("code_text"));
		codeView.setId(6);
		LayoutParams codeviewparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeView.setLayoutParams(codeviewparams);

		codeeditText = new EditText(mActivity);
		codeeditText.setHint(StringPropertiesUtil.getString("pwd_text"));
		codeeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		codeeditText.setId(7);
		LayoutParams codeeditparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeeditparams.addRule(RelativeLayout.BELOW, codeView.getId());
		codeeditText.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "phoneedit_background.png"));
		codeeditText.setLayoutParams(codeeditparams);

		nextbtn = new Button(mActivity);
		nextbtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity,
				"nextbtn_default.png", "nextbtn_pressed.png"));
		LayoutParams nextparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextparams.addRule(RelativeLayout.RIGHT_OF, codeeditText.getId());
		nextparams.addRule(RelativeLayout.ALIGN_BASELINE, codeeditText.getId());
		nextparams.leftMargin = DisplayUtil.dip2px(mActivity, 20);
		nextbtn.setLayoutParams(nextparams);

		codelayout.addView(codeView);
		codelayout.addView(codeeditText);
		codelayout.addView(nextbtn);

		numlayout.addView(numtextView);
		numlayout.addView(phonenumeditText);
		numlayout.addView(getcodebtn);

		layout.addView(numlayout);
		layout.addView(codelayout);
		viewGroup.addView(layout);
		return viewGroup;
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, whichever button was pressed.
		String phoneNum = phonenumeditText.getText().toString().trim();
		String code = codeeditText.getText().toString().trim();
		// Because input is capped at 11 characters, the + in the pattern can take only one digit.
		// "13812345678" matches as 1, then 3, then nine digits; a 10-digit entry such as
		// "1381234567" leaves only eight digits for the last group, fails, and shows the toast.
		if (v == getcodebtn) {
			//   匹配以1开头、第二位为3-8的手机号码
			if(phoneNum.matches("^[1][3-8]+\\d{9}")){
				progressDialog.show();
				// The network request runs on its own thread so the main thread is not blocked.
				new GetPhoneCodeThead(phoneNum).start();
			}else{
				Toast.makeText(mActivity, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			}
		}

		if (v == nextbtn) {
			// Only exactly six digits pass: "123456" starts the check, while "12345" or "12a456"
			// show the toast. The phone number is sent as it currently stands in the field.
			if(code.matches("\\d{6}")){
				progressDialog.show();
				Bundle bundle=new Bundle();
				bundle.putString("phoneNum", phoneNum);
				//   把手机号码传过去   供后面做修改密码使用
				new NextThread(phoneNum, code, bundle).start();
			}else{
				Toast.makeText(mActivity, "请确认输入验证码是否正确！", Toast.LENGTH_SHORT).show();
			}

		}
	}
	/**
	 * 后台请求手机验证码，结果通过 runOnUiThread 在主线程中更新界面
	 */
	class GetPhoneCodeThead extends Thread {
		String phoneNum;

		public GetPhoneCodeThead(String phoneNum) {
			super();
			this.phoneNum = phoneNum;
		}

		@Override
		public void run() {
			// A blocking network call, made on this worker thread.
			final RequestResult<String> result=ConnectionUtil.getPhoneCode(phoneNum,PHONE_AUTH_RETPASS);

			// Code 1 is success and 0 is failure with a server message. Views, toasts and the
			// dialog are touched only inside runOnUiThread, because they belong to the main
			// thread.
			switch (result.getRequestCode()) {
			case 1:
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// Making the phone field non-focusable stops further editing, so the
						// number that received the code is the one the next step sends.
						phonenumeditText.setFocusable(false);
						progressDialog.dismiss();
						Toast.makeText(mActivity, "验证码已成功发送，请注意查收！", Toast.LENGTH_LONG).show();

					}
				});

				break;
			case 0:
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						// result is final so the anonymous Runnable can read the server's error
						// message.
						Toast.makeText(mActivity, result.getErrMsg(), Toast.LENGTH_LONG).show();
					}
				});

				break;

			default:
				break;
			}

		}
	}
	/**
	 * 后台校验验证码，成功后转到修改密码页面
	 */
	class NextThread extends Thread {
		String phoneNum;
		String code;
		Bundle bundle;

		public NextThread(String phoneNum, String code,
				Bundle bundle) {
			super();
			this.phoneNum = phoneNum;
			this.code = code;
			this.bundle = bundle;

		}
		@Override
		public void run() {
			// Asks the server to verify the phone and code pair, again off the main thread.
			final RequestResult<String> result = ConnectionUtil.nextstep(phoneNum, code);
			switch (result.getRequestCode()) {
			case 1:
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						// The bundle carries phoneNum under the "phoneNum" key into the
						// password-change screen.
						SocialManager.startPublicActivity(mActivity, UpdatePwdFragment.class, bundle);
					}
				});
				break;
			case 0:
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(mActivity, "验证码校验失败！", Toast.LENGTH_SHORT).show();
					}
				});
				break;

			default:
				break;

			}

		}
	}

}
