/*
 * Builds a chat input bar: a top row with a voice/keyboard toggle, a message field with an emoji
 * button or a press-to-talk bar in its place, and a send/more button, plus a fixed-height panel
 * below that shows either a photo-menu grid or an emoji pager. A full-screen recording overlay is
 * also built and attached to the activity's content view. setStatus switches the bar between five
 * modes, onClick picks the next mode or sends the text, onTouch drives the press-to-talk gesture,
 * and onTextChanged swaps the right button between "more" and "send". The constructor only stores
 * the activity, so init(Fragment) must run before any other method, because every view and the
 * recorder are created there.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.interfaces.CallBack;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.AudioPlayUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.alnevio.online.utils.SensitiveWordUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.widget.adapter.MoreMenuAdapter;
import com.zz.sdk2.R;

import java.lang.reflect.Method;

/**
 * 聊天评论底部
 * 
 */
public class ChatBottomLayout extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener, TextWatcher {
	private Activity mContext;
	/**
	 * One height is used for both the more-menu panel and the emoji pager, so the two panels show
	 * at the same size.
	 */
	private int moreMenuHeightDp = 110;
	private int moreMenuColumnWidthDp = 60;
	private int moreMenuSpacingDp = 12;
	private int textSizeSp = 15;
	private int mediaRecordLayoutPaddingDp = 20;
	private LinearLayout layoutMid;
	private ViewParent parenetView;
	private RelativeLayout moreMenuLayout;
	private LinearLayout layoutEdit;
	private TextView imgLeft;
	private TextView imgRight;
	private ImageView imgFace;
	private GridView moreMenuGv;
	private MoreMenuAdapter moreMenuGvAdapter;
	public MediaRecorderUtil mediaRecorderUtil;
	private EditText msgEditText;
	private ExpressionPagerView expressionPagerView;
	/**
	 * Filled by initFace with "emoji_1" to "emoji_30" and handed to the emoji pager as its single
	 * tab.
	 */
	private String[] faceStrings = new String[30];
	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
	/**
	 * Bar modes. setStatus applies one of these and stores it in status, and onClick reads status
	 * to choose the next mode.
	 */
	private static final int STATUS_NORMAL = 1;
	private static final int STATUS_VOICE = 2;
	private static final int STATUS_TEXTINPUT = 3;
	private static final int STATUS_MOREMENU = 4;
	private static final int STATUS_FACE = 5;
	/**
	 * Selects which child of moreMenuLayout showMoreMenu makes visible.
	 */
	private static final int MOREMENU_STATUS_DEFAULT = 0;
	private static final int MOREMENU_STATUS_FACE = 1;
	private TextView txtMediaRecord;
	private RelativeLayout mediaRecordLayout;
	private LinearLayout mediaRecordTip;
	private ImageView mediaRecordMic;
	private ImageView mediaRecordAmp;
	private ImageView mediaRecordCancel;
	private TextView mediaRecordTipText;
	private TextView mediaRecordDurationText;
	private SelectPhotoDialog selectPhotoDialog;
	private SelectPhotoDialog.OnPhotoSelectedCallBack selectPhotoCallBack;
	private int status;
	private View.OnClickListener sendBtnListener;
	/**
	 * Static, so it is shared by every instance. It is set to this bar's message field whenever
	 * that field is touched.
	 */
	public static EditText activeEditText;
	private Fragment fragment;

	/**
	 * Field initializers run before this body, so cancelYDp already holds 70 here and cancelY gets
	 * its pixel value.
	 */
	public ChatBottomLayout(Activity context) {
		super(context);
		this.mContext = context;
		cancelY = DisplayUtil.dip2px(context, cancelYDp);
	}

	/**
	 * The order matters. faceStrings must be filled before the pager is built, layoutMid must
	 * exist before initViews adds to it, and moreMenuLayout is added after layoutMid so it sits
	 * below the row. The pager needs both moreMenuLayout and msgEditText, and setStatus touches
	 * all of these views. onTouch uses mediaRecorderUtil, which exists only once this method
	 * returns.
	 */
	public void init(Fragment fragment) {
		this.fragment = fragment;
		setClickable(false);
		setOrientation(LinearLayout.VERTICAL);
		initFace();
		initLayout();
		initViews();
		initMoreMenu();
		initExpressionPagerView();
		initMediaRecorderView();
		setStatus(STATUS_NORMAL);
		mediaRecorderUtil = new MediaRecorderUtil(mContext);
		mediaRecorderUtil.setViews(mediaRecordLayout, mediaRecordMic,
				mediaRecordAmp, mediaRecordCancel, mediaRecordTipText,
				mediaRecordDurationText);
	}
	

	/**
	 * Builds the recording overlay. It is a hidden, transparent layout holding a centred tip box
	 * with a mic and amplitude row, a cancel icon stacked over that row in the same
	 * RelativeLayout, and tip and duration texts. init hands these views to MediaRecorderUtil.
	 */
	private void initMediaRecorderView() {
		int imgMargin = DisplayUtil.dip2px(mContext, 10);
		final int mediaRecordPadding = DisplayUtil.dip2px(mContext,
				mediaRecordLayoutPaddingDp);

		mediaRecordLayout = new RelativeLayout(mContext);
		// When shown at full size, a clickable overlay takes the touches that land on it, so they
		// do not reach the views underneath.
		mediaRecordLayout.setClickable(true);
		mediaRecordLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mediaRecordLayout.setVisibility(View.GONE);

		mediaRecordTip = new LinearLayout(mContext);
		mediaRecordTip.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mContext, "dialog_bg.9.png"));
		mediaRecordTip.setGravity(Gravity.CENTER);
		mediaRecordTip.setPadding(mediaRecordPadding, mediaRecordPadding,
				mediaRecordPadding, mediaRecordPadding);
		mediaRecordTip.setClickable(true);
		mediaRecordTip.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mediaRecordLayout.addView(mediaRecordTip, params);

		RelativeLayout animlayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams animparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mediaRecordTip.addView(animlayout, animparams);

		LinearLayout layoutMediaRecord = new LinearLayout(mContext);
		layoutMediaRecord.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		animlayout.addView(layoutMediaRecord, lp);

		mediaRecordMic = new ImageView(mContext);
		mediaRecordMic.setId(234);
		mediaRecordMic.setScaleType(ScaleType.FIT_XY);
		mediaRecordMic.setImageDrawable(imageCacheUtil.loadResDrawable(mContext,
				"audio_image.png"));
		LinearLayout.LayoutParams micparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutMediaRecord.addView(mediaRecordMic, micparams);

		mediaRecordAmp = new ImageView(mContext);
		mediaRecordAmp.setScaleType(ScaleType.FIT_XY);
		mediaRecordAmp.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mContext, "amp_land_1.png"));
		LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgparams.leftMargin = imgMargin;
		layoutMediaRecord.addView(mediaRecordAmp, imgparams);

		mediaRecordCancel = new ImageView(mContext);
		mediaRecordCancel.setId(45234);
		mediaRecordCancel.setScaleType(ScaleType.FIT_XY);
		mediaRecordCancel.setImageDrawable(imageCacheUtil.loadResDrawable(
				mContext, "mediarecord_cancel.png"));
		// INVISIBLE rather than GONE keeps the cancel icon's space reserved, so the tip box does
		// not resize when onTouch swaps it with the mic row.
		mediaRecordCancel.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams clParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		clParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		animlayout.addView(mediaRecordCancel, clParams);

		mediaRecordTipText = new TextView(mContext);
		mediaRecordTipText.setGravity(Gravity.CENTER);
		mediaRecordTipText.setTextColor(Color.WHITE);
		mediaRecordTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		mediaRecordTip.addView(mediaRecordTipText,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mediaRecordDurationText = new TextView(mContext);
		mediaRecordDurationText.setGravity(Gravity.CENTER);
		mediaRecordDurationText.setTextColor(Color.WHITE);
		mediaRecordDurationText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				textSizeSp);
		mediaRecordTip.addView(mediaRecordDurationText,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The overlay goes into the activity's content frame rather than into this bar, so it can
		// cover the whole screen. Because the add is posted with a 100 ms delay, the overlay is
		// not yet in the hierarchy when init returns.
		final ViewGroup parentView = (ViewGroup) mContext
				.findViewById(android.R.id.content);
		parentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				parentView.addView(mediaRecordLayout,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT,
								Gravity.CENTER));
			}
		}, 100);

	}

	/**
	 * Horizontal row that holds the left button, the centre area and the right button. It is the
	 * first child of this vertical layout.
	 */
	private void initLayout() {
		layoutMid = new LinearLayout(mContext);
		layoutMid.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mContext, "chat_layout_bg.9.png"));
		layoutMid.setClickable(false);
		layoutMid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		layoutMid.setId(99);
		int padding = DisplayUtil.dip2px(mContext, 10);
		layoutMid.setPadding(padding, padding, padding, padding);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(layoutMid, lp);
	}

	private void initViews() {
		imgLeft = new TextView(mContext);
		imgLeft.setOnClickListener(this);
		layoutMid.addView(imgLeft, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		FrameLayout layoutCenter = new FrameLayout(mContext);
		// Zero width with weight 1 makes the centre area take all the width the two side buttons
		// leave, with 8 dp on each side.
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		int num = DisplayUtil.dip2px(mContext, 8);
		lp.setMargins(num, 0, num, 0);
		layoutMid.addView(layoutCenter, lp);

		// The edit box and the press-to-talk bar share one FrameLayout. setStatus shows one of
		// them at a time, so they swap in place without shifting the buttons.
		layoutEdit = new LinearLayout(mContext);
		layoutEdit.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		layoutEdit.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mContext, "edittext_bg.9.png"));
		layoutCenter.addView(layoutEdit, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		msgEditText = new EditText(mContext);
		// The field grows to at most three lines and then scrolls.
		msgEditText.setMaxLines(3);
		msgEditText.setBackgroundColor(0);
		msgEditText.setTextColor(Color.BLACK);
		msgEditText.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 3));
		msgEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		msgEditText.addTextChangedListener(this);
		layoutEdit.addView(msgEditText, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		imgFace = new ImageView(mContext);
		imgFace.setOnClickListener(this);
		imgFace.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 3));
		imgFace.setImageDrawable(imageCacheUtil
				.getStateListDrawable(mContext,
						"details_expression_btn_default.png",
						"details_expression_btn_pressed.png"));
		layoutEdit.addView(imgFace, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		int padding = DisplayUtil.dip2px(mContext, 12);
		txtMediaRecord = new TextView(mContext);
		txtMediaRecord.setVisibility(View.INVISIBLE);
		txtMediaRecord.setTextColor(Color.BLACK);
		txtMediaRecord.setGravity(Gravity.CENTER);
		txtMediaRecord.setPadding(0, padding, 0, padding);
		// Touches on the press-to-talk bar go to this class's onTouch, which starts and stops
		// recording.
		txtMediaRecord.setOnTouchListener(this);
		txtMediaRecord.setText(StringPropertiesUtil
				.getString("chatbottom_presstalk"));
		txtMediaRecord.setBackgroundDrawable(imageCacheUtil
				.getStateListDrawable(mContext, "voicebar_default.9.png",
						"voicebar_pressed.9.png"));
		txtMediaRecord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		layoutCenter.addView(txtMediaRecord, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		imgRight = new TextView(mContext);
		imgRight.setTag(R.id.small, "Send");
		imgRight.setTextColor(Color.WHITE);
		imgRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		imgRight.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mContext, "details_more_btn_default.png",
				"details_more_btn_pressed.png"));
		imgRight.setOnClickListener(this);
		layoutMid.addView(imgRight, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Any touch on the field switches to text-input mode and records it as the active field.
		// Returning false lets the EditText still handle the touch itself, for focus and cursor
		// placement.
		msgEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activeEditText = msgEditText;
				setStatus(STATUS_TEXTINPUT);
				return false;
			}
		});
	}

	/**
	 * The panel has a fixed height of 110 dp and stays hidden until setStatus shows it. The grid
	 * fits as many 60 dp columns as it can with 12 dp gaps. For example, a 360 dp wide grid gets
	 * (360 + 12) / (60 + 12) = 5 columns, and the uniform stretch spreads the 12 dp left over
	 * across the gaps.
	 */
	private void initMoreMenu() {
		moreMenuGvAdapter = new MoreMenuAdapter(mContext);

		moreMenuLayout = new RelativeLayout(mContext);
		moreMenuLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mContext, "chat_layout_bg.9.png"));
		moreMenuLayout.setVisibility(View.GONE);

		moreMenuGv = new GridView(mContext);
		try {
			// If the method cannot be found or invoked, the exception is printed and the grid
			// keeps its default over-scroll.
			Method method = moreMenuGv.getClass().getMethod(
					"setOverScrollMode", int.class);
			method.setAccessible(true);
			method.invoke(moreMenuGv, View.OVER_SCROLL_NEVER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		moreMenuGv.setNumColumns(GridView.AUTO_FIT);
		moreMenuGv.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		moreMenuGv.setColumnWidth(DisplayUtil.dip2px(mContext,
				moreMenuColumnWidthDp));
		// A transparent selector hides the grid's default press highlight.
		moreMenuGv.setSelector(new ColorDrawable(0));
		moreMenuGv.setHorizontalSpacing(DisplayUtil.dip2px(mContext,
				moreMenuSpacingDp));
		moreMenuGv.setVerticalSpacing(DisplayUtil.dip2px(mContext,
				moreMenuSpacingDp));
		moreMenuGv.setAdapter(moreMenuGvAdapter);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		moreMenuLayout.addView(moreMenuGv, lp);
		LinearLayout.LayoutParams moreMenuLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(mContext, moreMenuHeightDp));
		this.addView(moreMenuLayout, moreMenuLayoutParams);
		// Every item, whatever its position, does the same thing: it collapses the bar to normal
		// mode and opens the photo dialog. The dialog is built on the first click only, so it
		// keeps whichever callback was set at that moment.
		moreMenuGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setStatus(ChatBottomLayout.STATUS_NORMAL);
				if (selectPhotoDialog == null) {
					initPicSelect();
				}
				selectPhotoDialog.show();
			}
		});
	}

	/**
	 * The pager is given the message field and the same height as the menu. It is stacked over the
	 * grid inside moreMenuLayout, and showMoreMenu decides which of the two is visible.
	 */
	private void initExpressionPagerView() {
		expressionPagerView = new ExpressionPagerView(mContext, msgEditText,
				DisplayUtil.dip2px(mContext, moreMenuHeightDp), 2);
		expressionPagerView.addTab(faceStrings, "expression_del.png");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		moreMenuLayout.addView(expressionPagerView, lp);
		expressionPagerView.setVisibility(View.GONE);
	}

	/**
	 * 上传照片BottomDialog
	 */
	private void initPicSelect() {
		selectPhotoDialog = new SelectPhotoDialog(fragment);
		selectPhotoDialog.setCut(false);
		selectPhotoDialog.setShowDelete(false);
		selectPhotoDialog.setOnCallback(selectPhotoCallBack);
	}

	/**
	 * Has an effect only if called before the first menu-item click, because initPicSelect copies
	 * the callback into the dialog just once.
	 */
	public void setSelectPhotoCallBack(
			SelectPhotoDialog.OnPhotoSelectedCallBack selectPhotoCallBack) {
		this.selectPhotoCallBack = selectPhotoCallBack;
	}

	/**
	 * j runs one ahead of i, so names start at 1: faceStrings[0] is "emoji_1" and faceStrings[29]
	 * is "emoji_30".
	 */
	void initFace() {
		for (int i = 0, j = 1; i < faceStrings.length; i++, j++) {
			faceStrings[i] = "emoji_" + j;
		}
	}

	public EditText getMsgEd() {
		return msgEditText;
	}

	/**
	 * Shows the panel and exactly one of its two children. Any other value shows the panel but
	 * leaves both children as they were.
	 */
	private void showMoreMenu(int moreMenuStatus) {
		moreMenuLayout.setVisibility(View.VISIBLE);
		switch (moreMenuStatus) {
		case ChatBottomLayout.MOREMENU_STATUS_DEFAULT:
			moreMenuGv.setVisibility(View.VISIBLE);
			expressionPagerView.setVisibility(View.GONE);
			break;

		case ChatBottomLayout.MOREMENU_STATUS_FACE:
			moreMenuGv.setVisibility(View.GONE);
			expressionPagerView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Every case sets the right button, the left button's icon, which centre view shows, the soft
	 * keyboard and the panel. The right button shows "send" only when the field holds text, and
	 * haveText is kept in step so onTextChanged toggles only on real changes. Voice mode always
	 * shows "more", because onClick never sends while status is STATUS_VOICE. An unknown value is
	 * stored but changes no view.
	 */
	public void setStatus(int status) {
		this.status = status;
		switch (status) {
		case STATUS_NORMAL:
			if (StringUtil.isEmpty(msgEditText.getText().toString())) {
				imgRight.setText("");
				imgRight.setPadding(0, 0, 0, 0);
				haveText = false;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_more_btn_default.png",
								"details_more_btn_pressed.png"));
			} else {
				imgRight.setText(StringPropertiesUtil
						.getString("chatbottom_sendmessage"));
				int padding = DisplayUtil.dip2px(mContext, 5);
				imgRight.setPadding(padding, padding, padding, padding);
				haveText = true;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_send_btn_default.png",
								"details_send_pressed.png"));
			}

			imgLeft.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
					mContext, "details_voice_btn_default.png",
					"details_voice_btn_pressed.png"));
			layoutEdit.setVisibility(View.VISIBLE);
			txtMediaRecord.setVisibility(View.INVISIBLE);

			// Normal mode hides both the keyboard and the panel, leaving only the input row
			// visible.
			SystemUtil.hideSoftInputMethod(mContext);
			hideMoreMenu();
			break;

		case STATUS_VOICE:
			imgRight.setText("");
			imgRight.setPadding(0, 0, 0, 0);
			haveText = false;
			imgRight.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
					mContext, "details_more_btn_default.png",
					"details_more_btn_pressed.png"));
			imgLeft.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
					mContext, "details_keyboard_btn_default.png",
					"details_keyboard_btn_pressed.png"));
			// GONE on the edit box and VISIBLE on the talk bar swap the centre area to
			// press-to-talk.
			layoutEdit.setVisibility(View.GONE);
			txtMediaRecord.setVisibility(View.VISIBLE);

			SystemUtil.hideSoftInputMethod(mContext);
			hideMoreMenu();
			break;

		case STATUS_TEXTINPUT:
			if (StringUtil.isEmpty(msgEditText.getText().toString())) {
				imgRight.setText("");
				imgRight.setPadding(0, 0, 0, 0);
				haveText = false;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_more_btn_default.png",
								"details_more_btn_pressed.png"));
			} else {
				imgRight.setText(StringPropertiesUtil
						.getString("chatbottom_sendmessage"));
				int padding = DisplayUtil.dip2px(mContext, 5);
				imgRight.setPadding(padding, padding, padding, padding);
				haveText = true;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_send_btn_default.png",
								"details_send_pressed.png"));
			}

			imgLeft.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
					mContext, "details_voice_btn_default.png",
					"details_voice_btn_pressed.png"));
			layoutEdit.setVisibility(View.VISIBLE);
			txtMediaRecord.setVisibility(View.INVISIBLE);
			// The panel is hidden before the field takes focus and the keyboard opens, so the
			// panel and the keyboard are not shown at the same time.
			hideMoreMenu();
			msgEditText.requestFocus();
			SystemUtil.showSoftInputMethod(mContext, msgEditText);
			break;

		case STATUS_MOREMENU:
			if (StringUtil.isEmpty(msgEditText.getText().toString())) {
				imgRight.setText("");
				imgRight.setPadding(0, 0, 0, 0);
				haveText = false;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_more_btn_default.png",
								"details_more_btn_pressed.png"));
			} else {
				imgRight.setText(StringPropertiesUtil
						.getString("chatbottom_sendmessage"));
				int padding = DisplayUtil.dip2px(mContext, 5);
				imgRight.setPadding(padding, padding, padding, padding);
				haveText = true;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_send_btn_default.png",
								"details_send_pressed.png"));
			}

			imgLeft.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
					mContext, "details_voice_btn_default.png",
					"details_voice_btn_pressed.png"));
			layoutEdit.setVisibility(View.VISIBLE);
			txtMediaRecord.setVisibility(View.INVISIBLE);

			// The keyboard is hidden before the panel opens, so only one of them takes the space
			// below the row.
			SystemUtil.hideSoftInputMethod(mContext);
			showMoreMenu(MOREMENU_STATUS_DEFAULT);
			break;

		case STATUS_FACE:
			if (StringUtil.isEmpty(msgEditText.getText().toString())) {
				imgRight.setText("");
				imgRight.setPadding(0, 0, 0, 0);
				haveText = false;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_more_btn_default.png",
								"details_more_btn_pressed.png"));
			} else {
				imgRight.setText(StringPropertiesUtil
						.getString("chatbottom_sendmessage"));
				int padding = DisplayUtil.dip2px(mContext, 5);
				imgRight.setPadding(padding, padding, padding, padding);
				haveText = true;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_send_btn_default.png",
								"details_send_pressed.png"));
			}

			imgLeft.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
					mContext, "details_voice_btn_default.png",
					"details_voice_btn_pressed.png"));
			layoutEdit.setVisibility(View.VISIBLE);
			txtMediaRecord.setVisibility(View.INVISIBLE);

			SystemUtil.hideSoftInputMethod(mContext);
			showMoreMenu(MOREMENU_STATUS_FACE);
			break;

		}
	}

	/**
	 * Hides the panel if it is showing and reports whether it did. status is not changed, so a bar
	 * left in STATUS_MOREMENU still treats the next right-button click as "close", which calls
	 * setStatus(STATUS_NORMAL).
	 */
	public boolean checkMoreMenu() {
		boolean wasShowing = false;
		if (moreMenuLayout != null
				&& moreMenuLayout.getVisibility() == View.VISIBLE) {
			moreMenuLayout.setVisibility(View.GONE);
			wasShowing = true;
		}

		return wasShowing;
	}

	private void hideMoreMenu() {
		if (moreMenuLayout != null) {
			moreMenuLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		UserInfo userInfo = Global.getInstance().getUserInfo();
		if (userInfo != null) {
			int sex = userInfo.getSex();
			int age = userInfo.getAge();
			String area = userInfo.getArea();
			CharSequence nickName = userInfo.getNickName();
			if (sex == -1 || age == -1 || StringUtil.isEmpty(area)
					|| StringUtil.isEmpty(nickName)) {
				// While this flag is true, onActivityResult sends results to the profile dialog
				// instead of the photo dialog. Dismissing the dialog clears it.
				isOnClickEditUser = true;
				userInfoDialog = new UserInfoDialog(mContext,fragment);
				userInfoDialog.setCallBack(new CallBack() {
					@Override
					public void onCall() {
						if (!StringUtil.isBlank(msgEditText.getText()
								.toString())) {
							ChatBottomLayout.this.onClick(imgRight);
						}
					}
				});
				userInfoDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								isOnClickEditUser = false;
							}
						});
				userInfoDialog.show();
				return;
			}
		}
		// The emoji button toggles between emoji mode and normal mode.
		if (v == imgFace) {
			if (status == STATUS_FACE) {
				setStatus(STATUS_NORMAL);
			} else {
				setStatus(STATUS_FACE);
			}

		} else if (!StringUtil.isBlank(msgEditText.getText().toString())
				&& v != imgLeft && status != STATUS_VOICE) {
			if (!TimeUtil.isFastDoubleClick()) {
				if (SensitiveWordUtil.getInstance().isContentKeyWords(
						msgEditText.getEditableText().toString())) {
					String tip = StringPropertiesUtil
							.getString("sensitive_warn_tip");
					Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
					return;
				}
				if (sendBtnListener != null)
					sendBtnListener.onClick(imgRight);
			}
		} else {
			// Mode changes for buttons with no text to send. The left button goes to voice, except
			// in voice mode where it goes back to text input. The right button opens the more
			// menu, except in more-menu mode where it closes it to normal.
			switch (status) {
			case STATUS_NORMAL:
				if (v == imgLeft) {
					setStatus(STATUS_VOICE);
				} else if (v == imgRight) {
					setStatus(STATUS_MOREMENU);
				}
				break;

			case STATUS_VOICE:
				if (v == imgLeft) {
					setStatus(STATUS_TEXTINPUT);
				} else if (v == imgRight) {
					setStatus(STATUS_MOREMENU);
				}
				break;

			case STATUS_TEXTINPUT:
				if (v == imgLeft) {
					setStatus(STATUS_VOICE);
				} else if (v == imgRight) {
					setStatus(STATUS_MOREMENU);
				}
				break;

			case STATUS_MOREMENU:
				if (v == imgLeft) {
					setStatus(STATUS_VOICE);
				} else if (v == imgRight) {
					setStatus(STATUS_NORMAL);
				}
				break;
			case STATUS_FACE:
				if (v == imgLeft) {
					setStatus(STATUS_VOICE);
				} else if (v == imgRight) {
					setStatus(STATUS_MOREMENU);
				}
				break;
			}
		}
	}

	/**
	 * Package-private. It is set by onClick's profile check and cleared when the profile dialog is
	 * dismissed.
	 */
	boolean isOnClickEditUser = false;
	private UserInfoDialog userInfoDialog;

	/**
	 * The host activity or fragment must forward its results here. They go to whichever dialog is
	 * in use, and are ignored if that dialog was never created.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isOnClickEditUser) {
			if (userInfoDialog != null) {
				userInfoDialog.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			if (selectPhotoDialog != null) {
				selectPhotoDialog.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}

	/**
	 * The listener is called only from onClick's send branch, with the right button as its
	 * argument and after the sensitive-word check. A null listener makes sending do nothing.
	 */
	public void setSendBtnOnClickListener(View.OnClickListener listener) {
		this.sendBtnListener = listener;
	}

	public ExpressionPagerView geteExpressionPagerView() {
		return expressionPagerView;
	}

	/**
	 * Called with false on touch-down and true on release or cancel, so the side buttons cannot be
	 * clicked during a voice press.
	 */
	public void setViewEndbled(boolean enabled) {
		imgLeft.setClickable(enabled);
		imgRight.setClickable(enabled);
	}

	public boolean isCancelMode = false;
	private int preY;
	private VelocityTracker mVt = null;
	/**
	 * Vertical finger travel, in dp, needed to enter or leave cancel mode. The constructor
	 * converts it to pixels in cancelY.
	 */
	private int cancelYDp = 70;
	private int cancelY;
	private boolean voicebarFastClickFlag;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (parenetView == null) {
				// find the enclosing ViewPager so it doesn't steal the gesture
				ViewParent viewParent = getParent();
				while (viewParent != null) {
					if ((viewParent) instanceof ViewPager) {
						parenetView = viewParent;
						break;
					}
					viewParent = viewParent.getParent();
				}
			}
			if (parenetView != null) {
				parenetView.requestDisallowInterceptTouchEvent(true);
			}
			isCancelMode = false;
			mVt = VelocityTracker.obtain();
			mVt.addMovement(event);
			setViewEndbled(false);
			// If this press comes within 1200 ms of the previous check, recording is not started,
			// and the flag stored here also makes ACTION_UP skip stopRecording.
			voicebarFastClickFlag = TimeUtil.isFastDoubleClick(1200);
			if (voicebarFastClickFlag == false) {
				mediaRecorderUtil.startRecording();
			}
			AudioPlayUtil audioPlayUtil = AudioPlayUtil.getInstance();
			audioPlayUtil.stop();
			preY = (int) event.getY();
			txtMediaRecord.setPressed(true);
			txtMediaRecord.setText(StringPropertiesUtil
					.getString("chatbottom_releasesend"));
			break;
		case MotionEvent.ACTION_MOVE:
			mVt.addMovement(event);
			// Velocity is computed per 500 ms, and only its sign is used to tell upward movement
			// from downward.
			mVt.computeCurrentVelocity(500);
			int curY = (int) event.getY();
			// preY follows the finger whenever it moves against the direction being tested, so
			// distance counts from the turning point. For example, if 70 dp converts to 140 px, a
			// down at y=300 and a move up to y=150 gives 150 > 140, which enters cancel mode with
			// preY=150. Moving back down to y=300 gives 150 > 140 again, which leaves cancel mode.
			if (!isCancelMode) {
				if (mVt.getYVelocity() < 0) {
					if (preY - curY > cancelY) {
						mediaRecordCancel.setVisibility(View.VISIBLE);
						mediaRecordAmp.setVisibility(View.INVISIBLE);
						mediaRecordMic.setVisibility(View.INVISIBLE);
						mediaRecordTipText.setText(StringPropertiesUtil
								.getString("mediarecord_releasesend"));
						preY = curY;
						isCancelMode = true;
					}
				} else {
					preY = curY;
				}

			}
			if (isCancelMode) {
				if (mVt.getYVelocity() > 0) {
					if (curY - preY > cancelY) {
						mediaRecordCancel.setVisibility(View.INVISIBLE);
						mediaRecordAmp.setVisibility(View.VISIBLE);
						mediaRecordMic.setVisibility(View.VISIBLE);
						mediaRecordTipText.setText(StringPropertiesUtil
								.getString("mediarecord_swipeup"));
						preY = curY;
						isCancelMode = false;
					}
				} else {
					preY = curY;
				}
			}
			break;
		// A cancelled gesture stops the recorder without checking voicebarFastClickFlag, passing
		// false in cancel mode and true otherwise, then restores the bar's text and the side
		// buttons.
		case MotionEvent.ACTION_CANCEL:
			TimeUtil.isFastDoubleClick(1200);
			if (parenetView != null) {
				parenetView.requestDisallowInterceptTouchEvent(false);
			}
			setViewEndbled(true);
			txtMediaRecord.setPressed(false);
			txtMediaRecord.setText(StringPropertiesUtil
					.getString("chatbottom_presstalk"));
			mediaRecorderUtil.stopRecording(isCancelMode ? false : true);
			mVt.clear();
			mVt.recycle();
			break;
		// Lets the ViewPager intercept touches again, then stops the recorder only if this press
		// started it, passing false in cancel mode and true otherwise.
		case MotionEvent.ACTION_UP:
			TimeUtil.isFastDoubleClick(1200);
			if (parenetView != null) {
				parenetView.requestDisallowInterceptTouchEvent(false);
			}
			setViewEndbled(true);
			if (voicebarFastClickFlag == false) {
				mediaRecorderUtil.stopRecording(isCancelMode ? false : true);
			}
			txtMediaRecord.setPressed(false);
			txtMediaRecord.setText(StringPropertiesUtil
					.getString("chatbottom_presstalk"));
			mVt.clear();
			mVt.recycle();
			break;
		}
		return true;
	}

	/**
	 * 获取发送按钮的view
	 */
	public View getSendBtn() {
		return imgRight;
	}

	/**
	 * True while the right button shows "send". It is updated by setStatus and onTextChanged.
	 */
	boolean haveText = false;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!StringUtil.isBlank(s.toString())) {
			if (!haveText) {
				imgRight.setText(StringPropertiesUtil
						.getString("chatbottom_sendmessage"));
				int padding = DisplayUtil.dip2px(mContext, 5);
				imgRight.setPadding(padding, padding, padding, padding);
				haveText = true;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_send_btn_default.png",
								"details_send_pressed.png"));
			}
		} else {
			if (haveText) {
				imgRight.setText("");
				imgRight.setPadding(0, 0, 0, 0);
				haveText = false;
				imgRight.setBackgroundDrawable(imageCacheUtil
						.getStateListDrawable(mContext,
								"details_more_btn_default.png",
								"details_more_btn_pressed.png"));
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
