/*
 * Builds a conversation list row. A head picture sits at the left with a hidden count badge pulled
 * over its right edge. Beside it are a bold name line and a one-line message preview, with a time
 * label at the top right and a hidden remove button centred on the right. The constructor stores
 * the context before calling initView, which reads that field, so those two lines must stay in
 * that order. Getters expose each part so a caller can fill it per item and show the badge or the
 * remove button.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

/**
 * 联系人会话列表的 item样式
 */
public class LatestNewsHeadItemView extends LinearLayout{
	private ImageView headimage;
	private TextView nametext;
	private TextView chatsnotext;
	private TextView chatsdetailtext;
	private TextView timetext;
	private FrameLayout headLayout;
	private SlideImageView replacebtn;
	/**
	 * This shared image cache supplies the badge background and the remove button's normal and
	 * pressed images.
	 */
	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
	
	/**
	 * Kept so initView can create child views; it is null until the constructor assigns it.
	 */
	private Context context;
	private static final int headimageID = 1;
	private static final int nametextID = 2;
	/**
	 * The badge and the preview use the platform ids text1 and text2, while the other children use
	 * small integers.
	 */
	private static final int chatsnoID = android.R.id.text1;
	private static final int chatsdetailID = android.R.id.text2;
	private static final int timeID = 5;
	private static final int REPLACE_ID = 6;
	public LatestNewsHeadItemView(Context context){
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
		// Every child is placed in this RelativeLayout, which becomes the only child of this
		// LinearLayout and gets dip2px(5) padding on every side.
		RelativeLayout layout = new RelativeLayout(context);
		headLayout = new FrameLayout(context);
		headLayout.setId(headimageID);
		ImageView coverImage = new ImageView(context);
		headimage = new ImageView(context);
		headimage.setId(headimageID);
		FrameLayout.LayoutParams headImageLp = 
			new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headImageLp.gravity = Gravity.CENTER;
		headLayout.addView(headimage, headImageLp);
		headLayout.addView(coverImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The head is a dip2px(60) square, pinned left and centred vertically. It has no margins,
		// because the outer padding supplies the spacing.
		int hnum = DisplayUtil.dip2px(context, 60);
		RelativeLayout.LayoutParams headparams = 
			new RelativeLayout.LayoutParams(hnum,hnum);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headparams.addRule(RelativeLayout.CENTER_VERTICAL);
		int m = DisplayUtil.dip2px(context, 5);
		headLayout.setLayoutParams(headparams);
		layout.setPadding(m, m, m, m);
		layout.addView(headLayout);
		
		// The badge starts GONE with the placeholder text 1. It shows white 9 sp text on chatno_bg
		// with dip2px(5) of bottom padding.
		chatsnotext = new TextView(context);
		chatsnotext.setId(chatsnoID);
		chatsnotext.setText("1");
		chatsnotext.setGravity(Gravity.CENTER);
		chatsnotext.setVisibility(View.GONE);
		chatsnotext.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "chatno_bg.png"));
		chatsnotext.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
		chatsnotext.setTextColor(Color.WHITE);
		chatsnotext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		RelativeLayout.LayoutParams chatsnoparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		chatsnoparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());
		// Example: RIGHT_OF alone would start the badge at the head's right edge. The left margin
		// of -18 dp pulls it 18 dp back over the head, and the top margin of -2 dp lifts it 2 dp
		// above the padded top.
		int left = -DisplayUtil.dip2px(context, 18);
		int top = -DisplayUtil.dip2px(context, 2);
		chatsnoparams.setMargins(left, top, 0, 0);
		layout.addView(chatsnotext, chatsnoparams);
		
		// The time label gets id 5 here, before nametext's LEFT_OF rule reads it. It is added to
		// the layout only later, which works because RelativeLayout resolves its rules when it
		// measures.
		timetext = new TextView(context);
		timetext.setId(timeID);
		
		// The name is one bold 16 sp line, ellipsized at the end, with dip2px(6) of left padding.
		// It is top-aligned with the head plus a dip2px(7) margin and stops at the time label's
		// left edge.
		nametext = new TextView(context);
		nametext.setId(nametextID);
		nametext.setTextColor(Color.BLACK);
		nametext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		nametext.setMaxLines(1);
		nametext.setEllipsize(TextUtils.TruncateAt.END);
		int leftm = DisplayUtil.dip2px(context, 6);
		nametext.setPadding(leftm, 0, 0, 0);
		
		RelativeLayout.LayoutParams nameparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameparams.addRule(RelativeLayout.ALIGN_TOP,headLayout.getId());
		nameparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());
		nameparams.addRule(RelativeLayout.LEFT_OF,timetext.getId());
		nameparams.topMargin = DisplayUtil.dip2px(context, 7);
		layout.addView(nametext,nameparams);
		
		// The preview is one gray 14 sp line, ellipsized at the end, placed right of the head and
		// pinned to the layout's bottom.
		chatsdetailtext = new TextView(context);
		chatsdetailtext.setEllipsize(TextUtils.TruncateAt.END);
		chatsdetailtext.setSingleLine();
		chatsdetailtext.setId(chatsdetailID);
		chatsdetailtext.setTextColor(Color.GRAY);
		chatsdetailtext.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		
		
		RelativeLayout.LayoutParams chatsdetailparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		chatsdetailparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());
		chatsdetailparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(chatsdetailtext, chatsdetailparams);
		
		RelativeLayout.LayoutParams timeparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		timeparams.addRule(RelativeLayout.ALIGN_TOP,headLayout.getId());
		timeparams.rightMargin = m;
		layout.addView(timetext, timeparams);
		
		// The remove button is not focusable, because a focusable child inside a list row can keep
		// the row from getting item clicks. It holds normal and pressed bitmaps plus a background
		// state list built from the same two images, and it starts GONE.
		replacebtn = new SlideImageView(context);
		replacebtn.setFocusable(false);
		replacebtn.setPadding(0, 0, 0, 0);
		replacebtn.setBackgroundBitmap_Normal(imageCacheUtil.loadResBitmap(context, "removebtn_default.png"));
		replacebtn.setBackgroundBitmap_Press(imageCacheUtil.loadResBitmap(context, "removebtn_pressed.png"));
		replacebtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(context, "removebtn_default.png", "removebtn_pressed.png"));
		replacebtn.setId(REPLACE_ID);
		replacebtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams replaceparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// When shown, the button sits at the right edge and is centred vertically, over the same
		// right edge the time label uses.
		replaceparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		replaceparams.addRule(RelativeLayout.CENTER_VERTICAL);	
		layout.addView(replacebtn,replaceparams);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(layout,lp);
	}

	public ImageView getHeadimage() {
		return headimage;
	}

	public TextView getNametext() {
		return nametext;
	}

	public TextView getChatsnotext() {
		return chatsnotext;
	}

	public TextView getChatsdetailtext() {
		return chatsdetailtext;
	}

	public TextView getTimetext() {
		return timetext;
	}

	/**
	 * Returns the remove button, which stays GONE until its visibility is changed.
	 */
	public SlideImageView getreplacebtn() {
		return replacebtn;
	}

	/**
	 * Returns the head frame itself, which holds the picture and, above it, an ImageView that has
	 * no image set.
	 */
	public FrameLayout getHeadLayout() {
		return headLayout;
	}


}
