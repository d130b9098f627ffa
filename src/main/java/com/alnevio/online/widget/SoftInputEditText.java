/*
 * Turns a related chat input box into a full-screen, dimmed popup editor while typing in portrait.
 * Touching the related box or the keyboard button copies its text into this view, shows the popup
 * at the top and raises the soft keyboard. Closing the popup copies the text back, sends it or
 * discards it. Show and hide transitions are queued on one Handler as HIDETOSHOW or SHOWTOHIDE
 * messages, so they run in order, and isHide records which side is active. The send-button,
 * hide-with and related-box setters must run before init, which builds the popup from their views,
 * and resize, detach and float-service events also close the popup or keyboard.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.global.Global;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ExpressionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;

import java.util.Observable;
import java.util.Observer;

public class SoftInputEditText extends EditText implements Observer {
	/**
	 * Handler message codes; for SHOWTOHIDE, msg.arg1 carries COPY, SEND or CLEAR.
	 */
	private static final int HIDETOSHOW = 1;
	private static final int SHOWTOHIDE = 2;
	/**
	 * The popup's field, which is this view itself once init has run; ed1 is the related box in
	 * the main layout.
	 */
	private EditText ed2;

	private EditText ed1;

	private View parent;
	private RelativeLayout layoutRoot;
	private TextView send;
	private PopupWindow pw;

	private int ed2Height;
	private int maxLen;
	/**
	 * Gap in pixels between the screen height and the visible window frame, used as the popup's y
	 * offset.
	 */
	private int ntBarH;

	private View hideWithView;
	private View sendBtn;
	private View keyBoardBtn;
	private ListView listView;
	/**
	 * True while the popup editor is closed; both handler cases and the popup send button update
	 * it.
	 */
	private boolean isHide = true;
	private int screenHeight;
	private String sendBtnText;
	/**
	 * How a close treats the popup's text: CLEAR drops it, COPY writes it back to ed1, and SEND
	 * writes it back and clicks sendBtn.
	 */
	private static final int COPY = 1;
	private static final int SEND = 2;
	private static final int CLEAR = 0;

	private Context mContext;
	/**
	 * Created without a Looper argument, so messages run on the thread that built the view;
	 * listeners enqueue transitions here rather than running them inline.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDETOSHOW:

				// The caret is clamped to at most length (0 for empty text) so setSelection
				// never gets an index past the converted, trimmed text. Example: "abc " with the
				// caret at 4 becomes "abc" with the caret at 3.
				int pos1 = ed1.getSelectionStart();
				String str1 = ed1.getEditableText().toString().trim();
				ed2.setText(ExpressionUtil.getExpressionString(mContext, str1));
				if (pos1 >= ed2.getEditableText().length()) {
					pos1 = ed2.getEditableText().length();
				}
				ed2.setSelection(pos1);
				ed2.setVisibility(View.VISIBLE);
				showPopupWindow();

				// The related bar stays hidden while the popup is up and is made visible again in
				// SHOWTOHIDE.
				hideWithView.setVisibility(View.GONE);
				if (hideWithView instanceof ChatBottomLayout)
					((ChatBottomLayout) hideWithView).setStatus(1);
				isHide = false;
				// The keyboard request is posted so it runs after ed2 is visible and the popup is
				// shown.
				ed2.post(new Runnable() {

					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(ed2, 0);

					}
				});
				// Kept as ed1 because the resize listener only acts while activeEditText is ed1.
				ChatBottomLayout.activeEditText = ed1;
				if (listView != null)
					listView.setSelection(listView.getCount() - 1);
				break;
			case SHOWTOHIDE:
				hideWithView.setVisibility(View.VISIBLE);
				String str2 = ed2.getEditableText().toString().trim();
				int pos2 = ed2.getSelectionStart();
				// COPY writes back only while the popup is still showing; CLEAR leaves ed1
				// unchanged.
				if (msg.arg1 != CLEAR) {
					if (msg.arg1 == SEND) {
						ed1.setText(ExpressionUtil.getExpressionString(
								mContext, str2));
						if (pos2 >= ed1.getEditableText().length()) {
							pos2 = ed1.getEditableText().length();
						}
						ed1.setSelection(pos2);
						// Clicked only after ed1 holds the text, so the send handler reads the
						// copied text.
						if (sendBtn != null)
							sendBtn.performClick();
					} else if (msg.arg1 == COPY) {
						if (pw.isShowing()) {
							ed1.setText(ExpressionUtil.getExpressionString(
									mContext, str2));
							if (pos2 >= ed1.getEditableText().length()) {
								pos2 = ed1.getEditableText().length();
							}
							ed1.setSelection(pos2);
						}
					}
				}
				// Cleanup runs for all three modes, and an exception from dismiss is caught so ed1
				// still gets focus.
				ed2.setText("");
				ed2.setVisibility(View.GONE);
				ed2.clearFocus();
				try {
					pw.dismiss();
				} catch (Exception e) {
				}
				ed1.requestFocus();
				ChatBottomLayout.activeEditText = ed1;
				isHide = true;
				break;
			default:
				break;
			}
		};
	};

	public SoftInputEditText(Context context) {
		super(context);
		this.screenHeight = SystemUtil.getScreenHeight();
		// Default label for the send button; setBtnText changes it only if called before init.
		this.sendBtnText = "\u53d1\u9001";
		this.mContext = context;
		// Registers here if the float service already exists; attach re-registers and detach
		// removes it.
		if (Global.getInstance().getFloatService() != null)
			Global.getInstance().getFloatService().addObserver(this);
	}

	public void init() {
		ed2Height = DisplayUtil.dip2px(mContext, 40);
		// Posted so the window is laid out before its visible frame is read. Example: screenHeight
		// 1920 with a frame from 72 to 1920 gives ntBarH = 1920 - 1848 = 72.
		post(new Runnable() {

			@Override
			public void run() {
				Rect rect = new Rect();
				((Activity) mContext).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);
				ntBarH = screenHeight - (rect.bottom - rect.top);

			}
		});
		// The casts to Activity in init require mContext to be an Activity.
		ed2 = this;
		ed2.setSingleLine();
		// maxLen must be set before init; 0 means unset and falls back to a 140-character limit.
		if (maxLen != 0) {
			ed2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLen) });
		} else
			ed2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		ed2.setVisibility(View.GONE);
		ed2.setHint(StringPropertiesUtil.getString("edittext"));
		ed2.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.loadResDrawable(mContext, "messagetxt_bg.9.png"));
		ed2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ed2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Enter hides the keyboard and sends. Back closes with CLEAR but leaves res false, so the
		// key still reaches other handlers.
		ed2.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean res = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ed2.getWindowToken(), 0);
					showToHide(SEND);
					res = true;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					onBackPressed();
				}
				return res;
			}
		});
		ed2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A newline as the last character is handled like Enter; the length check keeps
				// charAt off empty text.
				if (s.length() != 0)
					if (s.charAt(s.length() - 1) == '\n') {
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ed2.getWindowToken(), 0);
						showToHide(SEND);
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		parent = ((Activity) mContext).findViewById(android.R.id.content);

		// Dimmed full-screen popup holding the input bar at the top
		layoutRoot = new RelativeLayout(mContext);

		layoutRoot.setBackgroundColor(Color.argb(100, 0, 0, 0));
		RelativeLayout layout = new RelativeLayout(mContext);
		layout.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.loadResDrawable(mContext, "title_bg.png"));
		int margin = DisplayUtil.dip2px(mContext, 3);
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);

		// The visible frame's top becomes the bar's top margin, placing the bar below the status
		// bar.
		int statusBarHeight = frame.top;
		send = new TextView(mContext);
		send.setId(222);
		send.setText(sendBtnText);
		send.setTextColor(Color.WHITE);
		send.setHint(StringPropertiesUtil.getString("edittext"));
		send.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.getStateListDrawable(mContext, "top_tab_default.9.png",
						"top_tab_pressed.9.png"));
		send.setPadding(margin, 0, margin, 0);
		send.setGravity(Gravity.CENTER);
		send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Copies the size and right margin of sendBtn, so setSendBtn must already have been called
		// with a view whose layout params are RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams send_lp = new RelativeLayout.LayoutParams(
				sendBtn.getLayoutParams().width,
				sendBtn.getLayoutParams().height);
		send_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		send_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		send_lp.rightMargin = ((RelativeLayout.LayoutParams) sendBtn
				.getLayoutParams()).rightMargin;
		layout.addView(send, send_lp);

		RelativeLayout.LayoutParams ed2_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ed2Height);
		ed2_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		ed2_lp.addRule(RelativeLayout.LEFT_OF, send.getId());
		ed2_lp.rightMargin = margin;
		ed2_lp.leftMargin = margin;
		layout.addView(ed2, ed2_lp);

		RelativeLayout.LayoutParams layout_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout_lp.topMargin = statusBarHeight;
		layoutRoot.addView(layout, layout_lp);
		pw = new PopupWindow(layoutRoot,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		pw.setOutsideTouchable(true);

		// Sends the trimmed text without ExpressionUtil conversion and closes directly rather than
		// through a SHOWTOHIDE message.
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = ed2.getEditableText().toString().trim();
				ed1.setText(str);
				sendBtn.performClick();
				ed2.setText("");
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed2.getWindowToken(), 0);
				pw.dismiss();
				hideWithView.setVisibility(View.VISIBLE);
				isHide = true;
			}
		});
		// A tap on the dim area first only hides the keyboard. hideSoftInputFromWindow returns
		// false when no keyboard was shown, and only then does the popup close with COPY.
		layoutRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (!imm.hideSoftInputFromWindow(ed2.getWindowToken(), 0))
					showToHide(COPY);
			}
		});
	}

	public void setSendBtn(View v) {
		this.sendBtn = v;
	}

	public void setKeyboardBtn(View v) {
		this.keyBoardBtn = v;
		this.keyBoardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPortrait()) {
					hideToShow();
					// Repeats the keyboard request 100 ms later, after the queued HIDETOSHOW has
					// shown ed2.
					keyBoardBtn.postDelayed(new Runnable() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(ed2, 0);
						}
					}, 100);

				}
			}
		});
	}

	private boolean isPortrait() {
		return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void setResizeLayout(final ResizeLayout resizeLayout) {
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// Acts only on large height changes. Example: with screenHeight 1920 the threshold
				// is 576 px, so 1800 to 1100 counts and 1800 to 1700 does not. oldh 0 is ignored.
				if (ChatBottomLayout.activeEditText == ed1 && oldh != 0
						&& Math.abs(oldh - h) >= (screenHeight * 3 / 10)) {
					if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
						if(!isHide)
						showToHide(COPY);
					} else {
						// Portrait: a shrink means the keyboard rose, so the popup opens if ed1 is
						// the input target; a growth closes it with COPY.
						if (oldh > h) {
							if (ed1.isInputMethodTarget())
								hideToShow();
						} else if (oldh < h) {
							showToHide(COPY);

						}
					}
				}

			}
		});
		// On detach the keyboard is hidden and the popup closed, discarding its text.
		resizeLayout.setOnDetachListener(new ResizeLayout.OnDetachListener() {

			@Override
			public void onDetach() {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed2.getWindowToken(), 0);

				showToHide(CLEAR);
			}
		});
	}

	public void setHideWith(View v) {
		this.hideWithView = v;
	}

	public void setBtnText(String str) {
		this.sendBtnText = str;
	}

	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}

	@SuppressWarnings("deprecation")
	private void showPopupWindow() {
		// Placed at the top of the content view's window, moved down by ntBarH.
		pw.showAtLocation(parent, Gravity.TOP, 0, ntBarH);
	}

	public void setRelatedEditText(EditText ed) {
		this.ed1 = ed;
		((Activity) mContext).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ed1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isPortrait()) {
					hideToShow();
				}
				// Returning false lets ed1 still handle the touch after the transition is queued.
				return false;
			}
		});
	}

	/**
	 * Both helpers only enqueue messages, so transitions requested by listeners run in the order
	 * they were posted.
	 */
	private void hideToShow() {
		handler.sendEmptyMessage(HIDETOSHOW);
	}

	private void showToHide(int way) {
		handler.sendMessage(handler.obtainMessage(SHOWTOHIDE, way, 0));
	}

	public void onBackPressed() {
		if (!isHide)
			showToHide(CLEAR);
	}

	/**
	 * Portrait with the popup closed hides the keyboard from ed1; landscape with it open closes it
	 * with COPY.
	 */
	public void onOrientationChanged(int orientation) {
		if (!pw.isShowing()) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed1.getWindowToken(), 0);
			}
		}
		if (pw.isShowing()) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showToHide(COPY);
			}
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers on each attach; detach removes the observer so update stops being called.
		if (Global.getInstance().getFloatService() != null)
			Global.getInstance().getFloatService().addObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (Global.getInstance().getFloatService() != null)
			Global.getInstance().getFloatService().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any float service notification hides the keyboard, but only after init has set ed2 and
		// while ed2 is attached to a window.
		if (ed2 != null)
			if (ed2.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed2.getWindowToken(), 0);

			}
	}
}
