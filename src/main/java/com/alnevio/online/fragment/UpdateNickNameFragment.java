/*
 * Shows a single-line box prefilled with the current user's nickname. When the title bar's confirm
 * text is tapped, it checks the trimmed name and hands a rebuilt profile to a background thread.
 * That thread screens the name for sensitive words, sends the profile through ConnectionUtil,
 * pushes a location point when one is known, then returns to the UI thread. The Global singleton
 * is the shared state: it is read when the screen is built and overwritten only when the save
 * succeeds, after which the activity finishes with RESULT_OK.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.SensitiveWordUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;

public class UpdateNickNameFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Cached in onCreate, which runs before onCreateView reads the current nickname from it.
	 */
	private Global global;
	
	/**
	 * Upper bound that submitData checks against the trimmed text: a 12-character name passes and
	 * a 13-character one is rejected.
	 */
	public static final int NAME_LENGTH = 12;
	
	private EditText edittext;
	
	private ProgressDialog progressDialog;
	private UserInfo userInfo;
	/**
	 * Kept so that submitData can tell whether an earlier save is still running.
	 */
	private SubmitDataThread submitDataThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		global = Global.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(
				StringPropertiesUtil.getString("running_tip"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		showTitile(true);
		setTitle(StringPropertiesUtil.getString("nickname_edit"));
		// rightTxt belongs to the base fragment's title bar, and wiring it here is what onClick
		// reacts to.
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText(
				StringPropertiesUtil.getString("confirm"));
		rightTxt.setOnClickListener(this);
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		int num = DisplayUtil.dip2px(mActivity, 10);
		RelativeLayout layout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		viewGroup.addView(layout);
        edittext = new EditText(mActivity);
        edittext.setText(global.getUserInfo().getNickName());
        edittext.setSingleLine();
        // Caps typing at 8 characters; this limit is separate from the NAME_LENGTH check made on
        // submit.
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        edittext.setBackgroundDrawable(
        		imageCacheUtil.loadResDrawable(mActivity, "findlayout.9.png"));
        RelativeLayout.LayoutParams editparams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editparams.leftMargin = num;
        editparams.rightMargin = num;
        editparams.topMargin = num;
        editparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(edittext, editparams);
        return viewGroup;
	}

	@Override
	public void onClick(View v) {
		if(v == rightTxt) {
			submitData();
		}
	}

	private void submitData() {
		String newName = edittext.getText().toString().trim();
		// Blank covers both empty and whitespace-only input. The toast is the only feedback and
		// nothing is sent.
		if ( StringUtil.isBlank(newName) || (newName.length() > NAME_LENGTH)) {

			Toast.makeText(mActivity, StringPropertiesUtil.getString("sava_userinfo_nickname_illegal_tip"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A tap while the previous thread is still alive is ignored with no feedback, so only one
		// save runs at a time.
		if((submitDataThread == null) || (!submitDataThread.isAlive())) {
			
			UserInfo uInfo = global.getUserInfo();
			
			// Builds a fresh object instead of editing the one held by Global, so the stored
			// profile changes only after the server accepts the edit. Every other field is copied
			// over, but the area comes from Global's current city.
			userInfo = new UserInfo();
			userInfo.setVip(uInfo.isVip());
			userInfo.setNickName(newName);
			userInfo.setAge(uInfo.getAge());
			userInfo.setSex(uInfo.getSex());
			userInfo.setSign(uInfo.getSign());
			userInfo.setArea(global.getCity());
			userInfo.setSdkUserID(uInfo.getSdkUserID());
			userInfo.setFriend(uInfo.isFriend());
			userInfo.setGameList(uInfo.getGameList());
			userInfo.setPhone(uInfo.getPhone());
			userInfo.setSnsList(uInfo.getSnsList());
			// A blank head URL is sent as an empty string rather than as whatever blank value it
			// held.
			if(!StringUtil.isBlank(uInfo.getHeadUrl())) {

				userInfo.setHeadUrl(uInfo.getHeadUrl());
			} else {

				userInfo.setHeadUrl("");
			}
			
			submitDataThread = new SubmitDataThread(userInfo);
			submitDataThread.start();
			
			// Logged as soon as the submission starts, before its outcome is known.
			ClickStatisticsUtil.onEvent(mActivity,
					StringPropertiesUtil.getString("edit_userinfo_title"), 
					"SubmitUserInfo");
		}
	}
	
	class SubmitDataThread extends Thread {

		private UserInfo userInfo;
		
		public SubmitDataThread(UserInfo userInfo) {
			this.userInfo = userInfo;
		}
		
		@Override
		public void run() {

			// Runs off the UI thread. A flagged name returns early after a toast and makes no
			// network call.
			SensitiveWordUtil sensitiveWordUtil = SensitiveWordUtil.getInstance();
			boolean hasSensitiveWord = sensitiveWordUtil.isContentKeyWords(userInfo.getNickName());
			if(hasSensitiveWord) {
				final String tip = StringPropertiesUtil.getString("sensitive_warn_tip");
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			
			final boolean result = ConnectionUtil.editUser(userInfo);
			// The location point is pushed whenever a location is known, whatever the result of
			// the edit.
			BDLocation bdLocation = global.getBdLocation();
			if(bdLocation != null) {
				ConnectionUtil.createLbsPoi(bdLocation.getLongitude(), bdLocation.getLatitude(),
						Global.getInstance().getCity(), userInfo);
			}
			
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if(!result) {
						Toast.makeText(mActivity, 
								StringPropertiesUtil.getString("sava_userinfo_failed"), Toast.LENGTH_SHORT).show();
					} else {
						// Only this branch swaps in the new profile and closes the screen; after a
						// failure the user stays on the form and can retry.
						Global global = Global.getInstance();
						global.setUserInfo(userInfo);
						mActivity.setResult(Activity.RESULT_OK);
						mActivity.finish();
					}
				}
			});
		}
	}
}
