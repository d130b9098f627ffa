/*
 * Demo screen built in code: a numeric field for a user id and a button that hides the keyboard
 * and starts the social service with the typed id. A share button is added but hidden, and clicks
 * on it do nothing. Pressing back also exits through SystemUtil.
 */
package com.alnevio.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.SystemUtil;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button btnLogin, btnShare;
	private EditText editText;

	private final String TIME = "2014-3-3 20点36";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling has finished this activity.
		SystemUtil.exitSystem(this ,true);
	}

	void init() {
		RelativeLayout layout = new RelativeLayout(this);
		// 30 dp converted to pixels for the left and right padding.
		int padding = DisplayUtil.dip2px(this, 30);
		layout.setPadding(padding, 0, padding, 0);
		layout.setBackgroundColor(Color.GRAY);
		setContentView(layout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		editText = new EditText(this);
		editText.setSingleLine();
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setGravity(Gravity.CENTER);
		editText.setHint("输入用户id(1-1000)");
		// The fixed id lets the login button be placed BELOW the field.
		editText.setId(100);
		layout.addView(editText, layoutParams);

		btnLogin = new Button(this);
		btnLogin.setText("进入社区");
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, 100);
		layoutParams.topMargin = DisplayUtil.dip2px(this, 50);
		layout.addView(btnLogin, layoutParams);

		btnShare = new Button(this);
		// Hidden, and onClick does not react to it.
		btnShare.setVisibility(View.GONE);
		btnShare.setText("分享");
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(btnShare, layoutParams);
		btnLogin.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		TextView txtTime = new TextView(this);
		txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		txtTime.setText(TIME);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(txtTime, layoutParams);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin){

			SystemUtil.hideSoftInputMethod(this);
			// An empty field passes "", so the stored SdkUser is used, or a toast is shown if
			// there is none.
			SocialManager.startSocialService(this,editText.getText().toString());
		}
	}
}
