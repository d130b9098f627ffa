/*
 * Lets the user type feedback of up to 140 characters, saves each edit as a draft through
 * GlobalDataUtil, and submits it on a background thread. onCreate gets the utility singletons,
 * onCreateView places the edit box above a submit button, and onActivityCreated attaches the click
 * handler and restores the draft. The click handler checks length and fast double clicks on the UI
 * thread, then SubFeedBackThread checks for sensitive words and calls ConnectionUtil off the UI
 * thread. It posts the outcome back with runOnUiThread, where the shared progressDialog is
 * dismissed and, on success, the draft is removed and the activity finished.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.GlobalDataUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.SensitiveWordUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.TimeUtil;
import com.zz.sdk2.R;

public class FeedBackFragment extends BaseFragment implements TextWatcher {
	private EditText feedEdit;
	/**
	 * Created by each accepted submit click and dismissed from the background thread's UI
	 * callbacks, so it holds the dialog of the latest submit.
	 */
	private ProgressDialog progressDialog;

	private SubFeedBackThread subFeedBackThread;

	private static final String FEEDBACK_KEY = "feedback";
	/**
	 * Id given to the submit button so the edit box can be laid out ABOVE it.
	 */
	private final static int SUBBTN_ID = 1;
	private Button subBtn;

	private SensitiveWordUtil sensitiveWordUtil;
	private GlobalDataUtil globalDataUtil;
	private GlobalDataUtil.GlobalDataEditor globalDataEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(PublicConstant.DEFAULT_BACKGROUD_COLOR));
		sensitiveWordUtil = SensitiveWordUtil.getInstance();
		globalDataUtil = GlobalDataUtil.getInstance(mActivity);
		globalDataEditor = globalDataUtil.getGlobalDataEditor();
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Adds layoutRoot into the container returned by the base class instead of building a new
		// root.
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);

		RelativeLayout layoutRoot = new RelativeLayout(mActivity);
		layoutRoot.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "feedbackedit_bg.9.png"));
		layoutRoot.setClickable(false);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		int margin = DisplayUtil.dip2px(mActivity, 10);
		layoutParams.setMargins(margin, margin, margin, margin);
		int padding = DisplayUtil.dip2px(mActivity, 14);
		layoutRoot.setPadding(padding, margin, padding, margin);

		subBtn = new Button(mActivity);
		// The label stored under R.id.small is read back after a successful submit and passed to
		// ClickStatisticsUtil.onEvent.
		subBtn.setTag(R.id.small, "提交");
		subBtn.setText("提交");
		subBtn.setId(SUBBTN_ID);
		subBtn.setTextColor(Color.WHITE);
		subBtn.setClickable(true);
		subBtn.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(
				mActivity, "userinfodialog_send.png", "userinfodialog_send_pressed.png"));
		RelativeLayout.LayoutParams subBtnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		subBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		subBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		feedEdit = new EditText(mActivity);
		feedEdit.setHint(StringPropertiesUtil.getString("feededitinfo"));
		feedEdit.setPadding(0, 0, 0, 0);
		feedEdit.setId(android.R.id.edit);
		feedEdit.setGravity(Gravity.LEFT | Gravity.TOP);
		feedEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		feedEdit.setTextColor(Color.BLACK);
		feedEdit.setHintTextColor(Color.GRAY);
		feedEdit.addTextChangedListener(this);
		// Input is capped at 140 characters.
		feedEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		feedEdit.setBackgroundDrawable(null);

		RelativeLayout.LayoutParams feededitParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The edit box fills the space left above the submit button in the bottom-right corner.
		feededitParams.addRule(RelativeLayout.ABOVE, subBtn.getId());

		layoutRoot.addView(feedEdit, feededitParams);
		layoutRoot.addView(subBtn, subBtnParams);
		viewGroup.addView(layoutRoot, layoutParams);

		return viewGroup;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle(StringPropertiesUtil.getString(FEEDBACK_KEY));

		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isFastDoubleClick filters rapid repeat taps, which would otherwise start a
				// second dialog and thread.
				if (!TimeUtil.isFastDoubleClick()) {
					String content = feedEdit.getText().toString();
					// Example: a 4-character entry shows the toast and returns before any dialog
					// or thread is created.
					if (content.length() < 5) {
						Toast.makeText(mActivity, "不能少于5个字", Toast.LENGTH_SHORT).show();
						return;
					} else if (content.length() > 500) {
						Toast.makeText(mActivity, "不能多于500个字", Toast.LENGTH_SHORT).show();
						return;
					}

					progressDialog = new ProgressDialog(mActivity);
					progressDialog.setMessage("正在提交中......");
					progressDialog.show();

					subFeedBackThread = new SubFeedBackThread("", content);
					subFeedBackThread.start();
				}
			}
		});

		// setText also fires onTextChanged, which writes the same text back under FEEDBACK_KEY, so
		// after either branch the key is stored.
		if (globalDataUtil.contains(FEEDBACK_KEY)) {
			feedEdit.setText(globalDataUtil.getString(FEEDBACK_KEY, ""));
		} else {
			feedEdit.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Commits on every change, so the stored draft follows each edit, including ones made by
		// setText.
		globalDataEditor.putString(FEEDBACK_KEY, s.toString());
		globalDataEditor.commit();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	class SubFeedBackThread extends Thread {
		private String subject;
		private String content;

		public SubFeedBackThread(String subject, String content) {
			super();
			this.subject = subject;
			this.content = content;
		}

		@Override
		public void run() {
			// Sensitive content skips the network call; the dialog is dismissed and the text stays
			// in the box and in the draft.
			if (sensitiveWordUtil.isContentKeyWords(content)) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(mActivity,
								StringPropertiesUtil.getString("sensitive_warn_tip"), Toast.LENGTH_LONG).show();
					}
				});
			} else {
				// The network call runs here, off the UI thread; a result of 0 is treated as
				// failure and any other value as success.
				final int result = ConnectionUtil.submitSuggestion(subject, content);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (result == 0) {
							Toast.makeText(mActivity, "提交失败！", Toast.LENGTH_SHORT).show();
							// On failure the draft is kept, so the user can submit again.
							progressDialog.dismiss();
						} else {
							Toast.makeText(mActivity, "提交成功！", Toast.LENGTH_SHORT).show();
							// The statistics event, the dismiss and the finish run only when the
							// draft key is present, which onTextChanged normally ensures.
							if (globalDataUtil.contains(FEEDBACK_KEY)) {
								globalDataUtil.remove(FEEDBACK_KEY);
								Object ob = subBtn.getTag(R.id.small);
								if (ob != null) {
									ClickStatisticsUtil.onEvent(mActivity,
											StringPropertiesUtil.getString("suggestion_back"), ob.toString());
								}
								progressDialog.dismiss();

								mActivity.finish();
							}
						}
					}
				});
			}
		}
	}
}
