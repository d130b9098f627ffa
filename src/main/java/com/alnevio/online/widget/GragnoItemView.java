/*
 * Builds, in code, one list item with two panels layered in a single FrameLayout: a received panel
 * (gift header with title and end-time lines, a divider, an icon beside an exchange code and two
 * buttons) and a get panel holding one button plus a hidden progress row. Neither panel is hidden
 * here, so which state shows depends on callers changing visibility through getViewHaveGet,
 * getViewGet and getViewGeting. The class sets no text data or click listeners of its own. The
 * getters hand out the inner views for filling and wiring. The footer icon is sized only after the
 * first layout pass, from the height of the column beside it.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GragnoItemView extends FrameLayout {

	/**
	 * Footer icon. It starts as WRAP_CONTENT and is replaced by a square in the global-layout
	 * listener, which also gives it a loading image if it is still empty.
	 */
	private ImageView imgIcon;
	private TextView txtGragnoName;
	private TextView txtEndTime;
	
	/**
	 * Root of the received panel. It is added first, so the later viewGet is drawn above it where
	 * they overlap.
	 */
	private View viewHaveGet;
	private TextView txtExchangeCode;
	private View btnCopyExchange;
	private View btnGameInfo;
	
	/**
	 * Root of the get panel. Its height is MATCH_PARENT, so it covers the whole item, while
	 * viewHaveGet only wraps its content.
	 */
	private View viewGet;
	private Button btnGet;
	/**
	 * Spinner-and-text row shown in place of a pending get; it starts GONE.
	 */
	private LinearLayout viewGeting;
	
	private ImageCacheUtil imageCacheUtil;
	private Context mContext;
	
	
	public GragnoItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}


	/**
	 * Creates the shared image cache first, because both panel builders load drawables through
	 * imageCacheUtil.
	 */
	private void init() {
		imageCacheUtil = ImageCacheUtil.getInstance();
		// Horizontal padding of 15 dp, converted to pixels through DisplayUtil.dip2px; there is no
		// vertical padding.
		int p = DisplayUtil.dip2px(mContext, 15);
		setPadding(p, 0, p, 0);
		viewHaveGet = initHaveGetView();
		viewGet = initGetView();
		// The add order sets the stacking: viewHaveGet is at the bottom and viewGet is on top.
		addView(viewHaveGet , new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(viewGet , new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}
	
	
	/**
	 * 已领取的礼包
	 * @return
	 */
	private View initHaveGetView(){
		// Vertical stack: header row, then a one-pixel divider, then the footer with the icon and
		// the code and button column. Padding is 3 dp top and bottom.
		LinearLayout layoutHaveGet = new LinearLayout(mContext);
		int p = DisplayUtil.dip2px(mContext, 3);
		layoutHaveGet.setPadding(0,  p, 0, p);
		layoutHaveGet.setOrientation(LinearLayout.VERTICAL);
		layoutHaveGet.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "gragno_item_bg.9.png"));
		
		
		LinearLayout layoutHead = new LinearLayout(mContext);
		layoutHead.setPadding(p, 0, p, 0);
		layoutHead.setGravity(Gravity.CENTER_VERTICAL);
		layoutHaveGet.addView(layoutHead , LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		
		ImageView imgGift = new ImageView(mContext);
		// The framework ids are assigned, but nothing in this class looks them up or uses them in
		// layout rules.
		imgGift.setId(android.R.id.icon1);
		imgGift.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "gift.png"));
		layoutHead.addView(imgGift , LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout layoutHeadRight = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(p, 0, 0, 0);
		layoutHeadRight.setOrientation(LinearLayout.VERTICAL);
		layoutHead.addView(layoutHeadRight , lp);
		
		LinearLayout layoutTitle = new LinearLayout(mContext);
		layoutTitle.setId(android.R.id.text1);
		layoutHeadRight.addView(layoutTitle , LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView txt = new TextView(mContext);
		txt.setLines(1);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Fixed prefix label; txtGragnoName after it on the same row receives the item name from
		// callers.
		txt.setText(StringPropertiesUtil.getString("gragno_you_have_get"));
		layoutTitle.addView(txt);
		
		txtGragnoName = new TextView(mContext);
		txtGragnoName.setLines(1);
		txtGragnoName.setTextColor(Color.BLACK);
		txtGragnoName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtGragnoName.setText(StringPropertiesUtil.getString("gragno_you_have_get"));
		layoutTitle.addView(txtGragnoName);
		
		
		LinearLayout layoutUseTime = new LinearLayout(mContext);
		layoutHeadRight.addView(layoutUseTime , LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		txtEndTime = new TextView(mContext);
		txtEndTime.setLines(1);
		txtEndTime.setTextColor(Color.argb(0xFF, 164, 164, 164));
		txtEndTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		
		// The localized "year_month_day" template is filled with the SimpleDateFormat tokens yyyy,
		// MM and dd. For example, a template "%s-%s-%s" would yield the pattern "yyyy-MM-dd".
		String yearMonthDay = String.format(
				StringPropertiesUtil.getString("year_month_day")
				, "yyyy", "MM", "dd");
		SimpleDateFormat df = new SimpleDateFormat(yearMonthDay);
		// The end-time line shows today's date until a caller replaces it through getTxtEndTime.
		txtEndTime.setText(df.format(Calendar.getInstance().getTime()));
		
		layoutUseTime.addView(txtEndTime);
		TextView txtTip = new TextView(mContext);
		txtTip.setLines(1);
		txtTip.setTextColor(Color.argb(0xFF, 164, 164, 164));
		txtTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		txtTip.setText(StringPropertiesUtil.getString("gragno_end_time_tip"));
		layoutUseTime.addView(txtTip);

		
		TextView line = new TextView(mContext);
		int p2 = DisplayUtil.dip2px(mContext, 2);
		line.setBackgroundColor(Color.argb(0xFF, 200, 200, 200));
		// The divider height is a literal 1 pixel, not dp, so it stays one pixel thick at every
		// screen density. It has 2 dp margins above and below.
		LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lpLine.setMargins(0, p2, 0, p2);
		layoutHaveGet.addView(line , lpLine);
		
		LinearLayout layoutFooter = new LinearLayout(mContext);
		LinearLayout.LayoutParams lpfooter = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutFooter.setPadding(0, p2, 0, 0);
		layoutHaveGet.addView(layoutFooter , lpfooter);
		
		imgIcon = new ImageView(mContext);
		layoutFooter.addView(imgIcon , LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Right-hand column of the footer. Its measured height drives the icon size.
		final LinearLayout layoutFooterRight = new LinearLayout(mContext);
		// Once laid out, the icon becomes a square as tall as the right-hand column
		layoutFooterRight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Height in pixels after layout; for example, 120 px makes the icon 120 x 120.
				int height = layoutFooterRight.getHeight();
				// The listener removes itself before setLayoutParams. Otherwise the layout that
				// setLayoutParams requests would fire it again on every pass.
				layoutFooterRight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The loading placeholder is shown only if no image was set on imgIcon before the
				// first layout.
				if (imgIcon.getDrawable() == null) {
					imgIcon.setImageDrawable(imageCacheUtil.loadResDrawable(mContext, "image_loading.png"));
				}
				// Replaces the WRAP_CONTENT params set when the icon was added, making it a square
				// that matches the column height.
				imgIcon.setLayoutParams(new LinearLayout.LayoutParams(height ,  height));
			}
		});
		layoutFooterRight.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpFooterRight = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// p is reused here as 8 dp, for the column's side margins; the bottom margin is 5 dp.
		p = DisplayUtil.dip2px(mContext, 8);
		lpFooterRight.setMargins(p, 0, p, DisplayUtil.dip2px(mContext, 5));
		layoutFooter.addView(layoutFooterRight , lpFooterRight);
		
		
		LinearLayout layoutCode = new LinearLayout(mContext);
		LinearLayout.LayoutParams lpcode = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p = DisplayUtil.dip2px(mContext, 2);
		lpcode.setMargins(0, 0, 0, p);
		layoutFooterRight.addView(layoutCode ,lpcode);
		TextView txtCodeTip = new TextView(mContext);
		txtCodeTip.setLines(1);
		txtCodeTip.setTextColor(Color.argb(0xFF, 164, 164, 164));
		txtCodeTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		txtCodeTip.setText(StringPropertiesUtil.getString("exchangecode"));
		layoutCode.addView(txtCodeTip);
		txtExchangeCode = new TextView(mContext);
		txtExchangeCode.setLines(1);
		txtExchangeCode.setTextColor(Color.argb(0xFF, 164, 164, 164));
		txtExchangeCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		layoutCode.addView(txtExchangeCode);

		LinearLayout layoutBtn = new LinearLayout(mContext);
		layoutBtn.setPadding(0, DisplayUtil.dip2px(mContext, 3) , 0, 0);
		layoutBtn.setOrientation(LinearLayout.HORIZONTAL);
		layoutFooterRight.addView(layoutBtn , LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		btnCopyExchange = createBtnView(StringPropertiesUtil.getString("copy_and_exchange"));
		// Both buttons are added with layout weight 1. The game button also gets a 5 dp left gap.
		layoutBtn.addView(btnCopyExchange , new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT , 1));
		btnGameInfo = createBtnView(StringPropertiesUtil.getString("enter_the_game"));
		
		LinearLayout.LayoutParams lpGame = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT , 1);
		lpGame.leftMargin = DisplayUtil.dip2px(mContext, 5);
		
		layoutBtn.addView(btnGameInfo , lpGame);
		return layoutHaveGet;
	}
	
	/**
	 * Builds a button-like RelativeLayout. It has a default/pressed state-list background, an
	 * arrow image pinned to the right and centered, and white text filling the space left of the
	 * arrow. It is called once for each footer button.
	 */
	private View createBtnView(String text){
		RelativeLayout layoutBtn = new RelativeLayout(mContext);
		// Being clickable lets the view take touches, so the pressed image of the state list
		// shows.
		layoutBtn.setClickable(true);
		layoutBtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mContext, "gragno_btn_default.9.png", "gragno_btn_pressed.9.png"));
		
		ImageView img = new ImageView(mContext);
		// The id gives the LEFT_OF rule below something to point at. Each button has its own
		// RelativeLayout, so both arrows can share this id.
		img.setId(android.R.id.icon);
		img.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "arrow_pressed.png"));
		RelativeLayout.LayoutParams lpCopyImg = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpCopyImg.rightMargin = DisplayUtil.dip2px(mContext, 5);
		lpCopyImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpCopyImg.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutBtn.addView(img , lpCopyImg);
		
		TextView txtBtn = new TextView(mContext);
		txtBtn.setLines(1);
		txtBtn.setGravity(Gravity.CENTER);
		
		txtBtn.setText(text);
		txtBtn.setTextColor(Color.WHITE);
		txtBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		RelativeLayout.LayoutParams lptxt = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lptxt.addRule(RelativeLayout.LEFT_OF , img.getId());
		lptxt.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutBtn.addView(txtBtn , lptxt);
		
		return layoutBtn;
	}
	
	
	/**
	 * 等待领取的礼包
	 * @return
	 */
	private  View initGetView(){
		// The get panel places its children at the bottom-right. Its default horizontal
		// orientation puts the button and the hidden progress row side by side.
		LinearLayout layoutGet = new LinearLayout(mContext);
		layoutGet.setClickable(false);
		layoutGet.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		layoutGet.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "gragno_item_bg.9.png"));
		
		btnGet = new Button(mContext);
		// Padding and drawable padding are zeroed, so the state-list image alone decides the
		// button's look and size around the text.
		btnGet.setPadding(0, 0, 0, 0);
		btnGet.setCompoundDrawablePadding(0);
		// A focusable button inside a list row can keep the row from receiving item clicks;
		// turning focus off avoids that.
		btnGet.setFocusable(false);
		btnGet .setLines(1);
		btnGet.setGravity(Gravity.CENTER);
		btnGet.setTextColor(Color.WHITE);
		btnGet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btnGet.setText(StringPropertiesUtil.getString("get_gift"));
		btnGet.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mContext, "gragno_get_btn_default.png", "gragno_get_btn_pressed.png"));
		LinearLayout.LayoutParams lpGetBtn = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpGetBtn.setMargins(0, 0, DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5));
		layoutGet.addView(btnGet , lpGetBtn);
		
		viewGeting = new LinearLayout(mContext);
		// GONE rather than INVISIBLE, so the hidden row takes no space next to the button.
		viewGeting.setVisibility(View.GONE);
		viewGeting.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpGeting = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpGeting.setMargins(0, 0, DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 6));
		layoutGet.addView(viewGeting , lpGeting);
		
		// Small indeterminate spinner style, followed by a bold "get_in" label padded 3 dp to its
		// left.
		ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
		viewGeting.addView(progressBar);
	
		TextView txtGetingTip = new TextView(mContext);
		txtGetingTip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		txtGetingTip.setPadding( DisplayUtil.dip2px(mContext, 3), 0, 0, 0);
		txtGetingTip.setTextColor(Color.WHITE);
		txtGetingTip.setText(StringPropertiesUtil.getString("get_in"));
		txtGetingTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		viewGeting.addView(txtGetingTip);
		return layoutGet;
	}


	/**
	 * Returned as a TextView, so callers can change the label or attach a click handler.
	 */
	public TextView getBtnGet() {
		return btnGet;
	}

	public TextView getTxtGragnoName() {
		return txtGragnoName;
	}

	public TextView getTxtEndTime() {
		return txtEndTime;
	}

	public ImageView getImgIcon() {
		return imgIcon;
	}

	

	public TextView getTxtExchangeCode() {
		return txtExchangeCode;
	}

	public View getBtnCopyExchange() {
		return btnCopyExchange;
	}

	public View getBtnGameInfo() {
		return btnGameInfo;
	}

	/**
	 * Together with getViewHaveGet and getViewGeting, these are the handles for switching the
	 * item's visible state.
	 */
	public View getViewGet() {
		return viewGet;
	}

	public View getViewHaveGet() {
		return viewHaveGet;
	}
	
	public View getViewGeting() {
		return viewGeting;
	}
	
}
