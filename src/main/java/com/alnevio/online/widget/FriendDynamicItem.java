/*
 * Lays out a row for a friend's activity. A header TextView runs across the top. A bold day number
 * and a smaller month label form a date column on the left. To their right sits a padded panel
 * with a pressed-state background, holding a 50 dp avatar and bold gray content text. The getters
 * expose the views for callers to fill in.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class FriendDynamicItem extends RelativeLayout{
	private TextView tx;
	private TextView dayTime;
	private TextView mothTime;
	private ImageView head;
	private TextView content;
	private TextView time;
	private TextView imageNumber;
	public TextView getTx() {
		return tx;
	}

	public TextView getDayTime() {
		return dayTime;
	}

	public TextView getMothTime() {
		return mothTime;
	}

	public ImageView getHead() {
		return head;
	}

	public TextView getContent() {
		return content;
	}

	public TextView getImageNumber() {
		return imageNumber;
	}

	private Context context;
	public FriendDynamicItem(Context context) {
		super(context);
		this.context=context;
		// 5 dp of side padding for the whole row.
		this.setPadding(DisplayUtil.dip2px(context,5), 0, DisplayUtil.dip2px(context,5), 0);
		initView();
	}

	private void initView() {
		tx=new TextView(context);
		// Fixed ids let the RelativeLayout rules below place views relative to tx, dayTime and
		// mothTime. tx has no layout params, so it wraps its text at the top left.
		tx.setId(13);
		this.addView(tx);
		dayTime = new TextView(context);
		dayTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		dayTime.setId(11);
		dayTime.setTextColor(Color.BLACK);
		dayTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f);
		int headSize_w=DisplayUtil.dip2px(context, 29);
		// A fixed 29 dp day column makes the month label start at the same x in every row.
		RelativeLayout.LayoutParams dayTimeParams = new RelativeLayout.LayoutParams(
				headSize_w, LayoutParams.WRAP_CONTENT);
		dayTimeParams.addRule(ALIGN_PARENT_LEFT);
		dayTimeParams.addRule(RelativeLayout.BELOW,tx.getId());
		this.addView(dayTime, dayTimeParams);
		mothTime = new TextView(context);
		mothTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mothTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		mothTime.setId(12);
		mothTime.setTextColor(Color.BLACK);
		int mothTime_w=DisplayUtil.dip2px(context, 40);
		RelativeLayout.LayoutParams mothTimeParams = new RelativeLayout.LayoutParams(
				mothTime_w, LayoutParams.WRAP_CONTENT);
		mothTimeParams.addRule(RelativeLayout.RIGHT_OF,dayTime.getId());
		// Aligning bottoms puts the smaller month text on the same bottom line as the larger day
		// number.
		mothTimeParams.addRule(RelativeLayout.ALIGN_BOTTOM,dayTime.getId());
		this.addView(mothTime, mothTimeParams);
		RelativeLayout relacontent = new RelativeLayout(context);
		relacontent.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(context,"frienddynamic_bg_white.9.png"
				,"frienddynamic_pressed_bg_white.9.png" ));
		relacontent.setPadding(0, DisplayUtil.dip2px(context,10), 0, DisplayUtil.dip2px(context,10));
		head = new ImageView(context);
		// Ids 1 and 2 belong to children of relacontent, where content uses RIGHT_OF on the
		// avatar's id to sit beside it.
		head.setId(1);
		int imageSize=DisplayUtil.dip2px(context, 50);
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
				imageSize, imageSize);
		headParams.addRule(RelativeLayout.RIGHT_OF,mothTime.getId());
		headParams.setMargins(DisplayUtil.dip2px(context,5), 0, 0, 0);
		relacontent.addView(head, headParams);
		content = new TextView(context);
		content.setId(2);
		content.setTextColor(Color.GRAY);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
		// Fake bold thickens the strokes of the default typeface without needing a bold font.
		content.getPaint().setFakeBoldText(true); 
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				 LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF,head.getId());
		contentParams.setMargins(DisplayUtil.dip2px(context,5), 0, 0, 0);
		relacontent.addView(content, contentParams);
		time = new TextView(context);
		time.setTextColor(Color.GRAY);
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
		time.setText("09:20");
		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
				 LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		timeParams.addRule(ALIGN_PARENT_RIGHT);
		timeParams.setMargins(0, 0, DisplayUtil.dip2px(context, 10), 0);
		timeParams.addRule(ALIGN_PARENT_BOTTOM);
		timeParams.addRule(RelativeLayout.BELOW,content.getId());
		RelativeLayout.LayoutParams relacontentParams = new RelativeLayout.LayoutParams(
				 LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The panel takes the width to the right of the date column and starts below the header.
		relacontentParams.addRule(RelativeLayout.RIGHT_OF,mothTime.getId());
		relacontentParams.addRule(CENTER_VERTICAL);
		relacontentParams.addRule(RelativeLayout.BELOW,tx.getId());
		this.addView(relacontent,relacontentParams);
	}

	
}
