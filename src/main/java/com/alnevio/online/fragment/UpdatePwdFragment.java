/*
 * Lets the user set a new password for the phone number passed in the fragment's arguments; once
 * both entries match, it sends the password and opens the social screen. onCreateView builds the
 * form, onActivityCreated reads the phone number and attaches the click listener, and onClick
 * checks the input before starting a worker thread. The worker calls ConnectionUtil off the UI
 * thread and posts the outcome back with runOnUiThread, where the progress dialog shown in onClick
 * is dismissed.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

public class UpdatePwdFragment extends BaseFragment implements View.OnClickListener{
	
	private EditText pwdText;
	private TextView textView;
	private Button loginbtn;
	private EditText tpwdText;
	/**
	 * Read from the arguments in onActivityCreated and handed to each worker thread.
	 */
	String phoneNum;
	
	/**
	 * Not cancellable by the user, so it stays up until one of the worker's UI callbacks dismisses
	 * it.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(
				StringPropertiesUtil.getString("running_tip"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = this.getArguments();
		// Expects the arguments to carry the key phoneNum; getString yields null if that key is
		// absent.
		phoneNum = bundle.getString("phoneNum");
		setTitle(StringPropertiesUtil.getString("updatepwd_text"));
		// loginbtn is created in onCreateView, which runs before this method, so it already exists
		// here.
		loginbtn.setOnClickListener(this);
		
	}
	
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		viewGroup.setClickable(false);
		ScrollView scrollView = new ScrollView(mActivity);
        RelativeLayout updatelayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        updatelayout.setLayoutParams(params);
        RelativeLayout againlayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams aparams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        aparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        againlayout.setLayoutParams(aparams);
        textView = new TextView(mActivity);
        // These ids let the RelativeLayout BELOW rules chain each view under the one before: label
        // 121, first box 2, second label 3, second box 4, then the button.
        textView.setId(121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.BLACK);
        textView.setText(StringPropertiesUtil.getString("newpwd_text"));
        RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tParams.topMargin = DisplayUtil.dip2px(mActivity, 40);
        textView.setLayoutParams(tParams);
        pwdText = new EditText(mActivity);
        // Masks the characters as they are typed into the box.
        pwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdText.setHint("密码");
        pwdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        pwdText.setId(2);
        RelativeLayout.LayoutParams oparams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pwdText.setBackgroundDrawable(
        		imageCacheUtil.loadResDrawable(mActivity, "updatepwdedit_background.png"));
        oparams.addRule(RelativeLayout.BELOW, textView.getId());
        oparams.topMargin = DisplayUtil.dip2px(mActivity, 5);
        pwdText.setLayoutParams(oparams);
        againlayout.addView(textView);
        againlayout.addView(pwdText);
        TextView aview = new TextView(mActivity);
        aview.setId(3);
        aview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        aview.setTextColor(Color.BLACK);
        aview.setText(StringPropertiesUtil.getString("againpwd_text"));
        RelativeLayout.LayoutParams againparams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        againparams.topMargin = DisplayUtil.dip2px(mActivity, 10);
        againparams.addRule(RelativeLayout.BELOW, pwdText.getId());
        aview.setLayoutParams(againparams);
        tpwdText = new EditText(mActivity);
        tpwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tpwdText.setId(4);
        tpwdText.setBackgroundDrawable(
        		imageCacheUtil.loadResDrawable(mActivity, "updatepwdedit_background.png"));
        RelativeLayout.LayoutParams aaparams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        aaparams.addRule(RelativeLayout.BELOW, aview.getId());
        aaparams.topMargin = DisplayUtil.dip2px(mActivity, 5);
        tpwdText.setHint("密码");
        tpwdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tpwdText.setLayoutParams(aaparams);
        againlayout.addView(aview);
        againlayout.addView(tpwdText);
        loginbtn = new Button(mActivity);
        loginbtn.setBackgroundDrawable(
        		imageCacheUtil.getStateListDrawable(mActivity, "okbtn_default.png", "okbtn_pressed.png"));
        RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnparams.topMargin = DisplayUtil.dip2px(mActivity, 20);
        btnparams.addRule(RelativeLayout.BELOW, tpwdText.getId());
        loginbtn.setLayoutParams(btnparams);
        againlayout.addView(loginbtn);
        updatelayout.addView(againlayout);
        scrollView.addView(updatelayout);
        viewGroup.addView(scrollView);
        return viewGroup;
	}
	
	@Override
	public void onClick(View v) {
        // Both fields are read and trimmed before the button check, so leading and trailing spaces
        // never become part of the password.
        String firstpwd = pwdText.getText().toString().trim();
        String twopwd = tpwdText.getText().toString().trim();
        if (v == loginbtn) {
            // Needs a non-empty first entry that equals the second. For example, "abc" and " abc "
            // pass after trimming, while "abc" and "abd" show the toast.
            if (firstpwd.length() > 0 && firstpwd.equals(twopwd)) {
                progressDialog.show();
                // twopwd is sent; at this point it equals firstpwd.
                getnewpwdLoginThread newpwdLoginThread = new getnewpwdLoginThread(phoneNum, twopwd);
                newpwdLoginThread.start();
            }else {
                Toast.makeText(mActivity, "密码不能为空且两次输入的密码要一致！", Toast.LENGTH_LONG).show();
            }
        }
	}
	
	/**
	 * Holds its own copies of the phone number and password, taken when the click was handled.
	 */
	class getnewpwdLoginThread extends Thread {
		
		String phoneNum;
		String password;
		
		public getnewpwdLoginThread(String phoneNum, String password) {
			this.phoneNum = phoneNum;
			this.password = password;
		}
		
		@Override
		public void run() {
			RequestResult<String> requestResult = ConnectionUtil.getPasswordByPhone(phoneNum, password);
			// Code 0 reports failure with a toast and code 1 opens the social screen through
			// SocialManager. Both post to the UI thread, because the dialog and toasts must be
			// touched there.
			switch(requestResult.getRequestCode()) {
			case 0:
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(mActivity, "更改密码失败！", Toast.LENGTH_LONG).show();
					}
				});
				break;
			case 1:
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressDialog.dismiss();
						SocialManager.startSocial(mActivity);
					}
				});
				break;
		}
		}
	}
}
