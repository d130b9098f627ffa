/*
 * Builds, entirely in code, a title-less dialog for creating a room. It holds a room-name field, a
 * numeric password field that stays disabled until a checkbox is ticked, and cancel and set
 * buttons beneath them. Cancel only closes the dialog; the set button gets no listener here, so
 * the caller reaches it and the fields through the getters and handles submission. The dialog
 * trims the room name as its own text watcher and toggles the password field as its own checkbox
 * listener. dismiss resets every input and hides the keyboard, so the same instance can be shown
 * again with empty fields.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;

/**
 * 类说明:创建房间dialog
 * 
 */
public class AudioHallDialog extends Dialog implements View.OnClickListener,
		TextWatcher, CompoundButton.OnCheckedChangeListener {

	private Activity context;

	private EditText editRoom, editPassWord;
	private CheckBox checkPassWord;
	private Button cancelBtn, setBtn;

	public AudioHallDialog(Activity _context) {
		super(_context);
		// Must come before any content is set, which is why it runs ahead of initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = _context;
		initView();
	}

	private void initView() {

		/* 最外层背景布局 */
		RelativeLayout layoutRoot = new RelativeLayout(context);
		layoutRoot.setBackgroundColor(Color.WHITE);
		layoutRoot.setPadding(DisplayUtil.dip2px(context, 10), 0,
				DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 15));

		editRoom = new EditText(context);
		// Caps the name at 10 characters on input; afterTextChanged adds a second limit measured
		// by StringUtil.calculateLength.
		editRoom.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		editRoom.setSingleLine();
		editRoom.setHint(StringPropertiesUtil.getString("enter_the_roomname"));

		/* 创建编辑房间id并设置id */
		editRoom.setId(11);
		editRoom.addTextChangedListener(this);

		/* 编写房间名 背景色 */
		editRoom.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.loadResDrawable(context, "dialog_edit_edit.9.png"));

		/* 编写房间名位置 */
		LayoutParams editRoomParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editRoomParams
				.setMargins(0, DisplayUtil.dip2px(context, 12), 0, 0);

		/* 添加编写房间名到输出框 */
		layoutRoot.addView(editRoom, editRoomParams);

		editPassWord = new EditText(context);
		// Number keyboard plus the 6-character filter below means the password is at most six
		// digits.
		editPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
		editPassWord.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		/* 编写密码说明单行输入 */
		editPassWord.setSingleLine();
		// Ids 11, 12 and 13 let the BELOW rules stack the name field, the password field, the
		// checkbox and the buttons; they must stay distinct within layoutRoot.
		editPassWord.setId(12);

		/* 密码背景色 */
		editPassWord.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.loadResDrawable(context, "dialog_edit_edit.9.png"));
		// Disabled by default; onCheckedChanged enables it only while the checkbox is checked.
		editPassWord.setEnabled(false);

		/* 密码输入框的位置 */
		LayoutParams editPassWordParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editPassWordParams.addRule(RelativeLayout.BELOW, editRoom.getId());
		/* 添加密码输入框 */
		layoutRoot.addView(editPassWord, editPassWordParams);

		checkPassWord = new CheckBox(context);
		checkPassWord.setTextColor(Color.GRAY);
		checkPassWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		/* 密码复选框 文本 */
		checkPassWord.setText(StringPropertiesUtil.getString("start_password"));

		checkPassWord.setId(13);
		checkPassWord.setOnCheckedChangeListener(this);

		/* 修改CheckBox 的样式 */
		StateListDrawable state = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, so the checked image must be
		// added before the checkable and enabled entries, which a checked box also matches.
		state.addState(
				new int[] { android.R.attr.state_checked },
				ImageCacheUtil.getInstance().loadResDrawable(context,
						"check_box_select.png"));
		state.addState(
				new int[] { android.R.attr.state_checkable },
				ImageCacheUtil.getInstance().loadResDrawable(context,
						"check_box_default.png"));
		state.addState(
				new int[] { android.R.attr.state_enabled },
				ImageCacheUtil.getInstance().loadResDrawable(context,
						"check_box_default.png"));

		// The left padding set next is the drawable's intrinsic width plus 3 dp, so the label text
		// starts just past the box image.
		checkPassWord.setButtonDrawable(state);

		/* 密码复选框 距左边位置 */
		checkPassWord.setPadding(
				state.getIntrinsicWidth() + DisplayUtil.dip2px(context, 3), 0,
				0, 0);

		/* 密码复选框位置 */
		LayoutParams checkPassWordParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkPassWordParams.addRule(RelativeLayout.BELOW, editPassWord.getId());
		checkPassWordParams.addRule(RelativeLayout.ALIGN_BASELINE);
		/* 添加密码复选框 */
		layoutRoot.addView(checkPassWord, checkPassWordParams);

		/* 编写取消按钮 */
		cancelBtn = new Button(context);
		cancelBtn.setTextColor(Color.WHITE);
		cancelBtn.setText(StringPropertiesUtil.getString("cancel"));
		/* 垂直居中 */
		cancelBtn.setGravity(Gravity.CENTER_VERTICAL);

		/* 编写取消按钮背景色 */
		cancelBtn.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.getStateListDrawable(context, "blue_btn_default.9.png",
						"blue_btn_pressed.9.png"));

		/* 编写取消按钮内边距 */
		cancelBtn.setPadding(DisplayUtil.dip2px(context, 25),
				DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 25),
				DisplayUtil.dip2px(context, 10));

		/* 编写取消按钮位置 */
		LayoutParams cancelBtnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both buttons sit below the checkbox, cancel against the left edge and set against the
		// right.
		cancelBtnParams.addRule(RelativeLayout.BELOW, checkPassWord.getId());
		/* 编写取消按钮位置 位于左边 */
		cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		/* 添加取消按钮 */
		layoutRoot.addView(cancelBtn, cancelBtnParams);

		/* 编写设置按钮 */
		setBtn = new Button(context);
		/* 编写设置按钮文字颜色 */
		setBtn.setTextColor(Color.WHITE);
		/* 编写设置按钮文字 */
		setBtn.setText(StringPropertiesUtil.getString("set_up"));
		/* 设置按钮垂直居中 */
		setBtn.setGravity(Gravity.CENTER_VERTICAL);
		/* 编写设置按钮背景色 */
		setBtn.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.getStateListDrawable(context, "green_btn_default.9.png",
						"green_btn_pressed.9.png"));
		/* 编写设置按钮内边距 */
		setBtn.setPadding(DisplayUtil.dip2px(context, 25),
				DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 25),
				DisplayUtil.dip2px(context, 10));

		/* 编写设置按钮位置 */
		LayoutParams setBtnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setBtnParams.addRule(RelativeLayout.BELOW, checkPassWord.getId());
		setBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		/* 添加设置按钮 */
		layoutRoot.addView(setBtn, setBtnParams);

		setContentView(layoutRoot);
		// Only cancel is wired here; the set button is handled by whoever calls getSetBtn.
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		// Unchecking the box also disables the password field through onCheckedChanged, so the
		// next show starts blank.
		if (editRoom != null)
			editRoom.setText("");
		if (editPassWord != null)
			editPassWord.setText("");
		if (checkPassWord != null)
			checkPassWord.setChecked(false);

		/* 隐藏键盘 */
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus; the resulting exception is
			// caught so super.dismiss still runs.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == cancelBtn) {
			dismiss();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both values are the cursor position in the room-name field, the only view this watcher
		// is attached to.
		int editStart = editRoom.getSelectionStart();
		int editEnd = editRoom.getSelectionEnd();

		/* 先去掉监听器，否则会出现栈溢出 */
		editRoom.removeTextChangedListener(this);

		// Repeatedly deletes the character just before the cursor and steps back one place until
		// calculateLength reports at most 14. For example, with the cursor at 9, the first pass
		// removes index 8 and leaves the cursor at 8.
		while (StringUtil.calculateLength(s.toString()) > 14) {
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}

		// Places the cursor where the trimming ended.
		editRoom.setSelection(editStart);

		/* 恢复监听器 */
		editRoom.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Lets the owner attach the create action and read the entered name, password and checkbox
	 * state.
	 */
	public Button getSetBtn() {
		return setBtn;
	}

	public EditText getEditRoom() {
		return editRoom;
	}

	public CheckBox getCheckPassWord() {
		return checkPassWord;
	}

	public EditText getEditPassWord() {
		return editPassWord;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Ties the password field's enabled state to the checkbox.
		editPassWord.setEnabled(isChecked);
	}
}
