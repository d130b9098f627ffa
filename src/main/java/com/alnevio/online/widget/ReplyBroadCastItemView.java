/*
 * Builds, entirely in code, a list row that shows one reply. The row holds an avatar with a frame
 * overlay, the user name, a sex icon with an age label, the reply text or image, and a timestamp.
 * The constructor runs init once. init creates every child view, keeps the ones callers fill in as
 * fields, and nests them as a vertical card inside this LinearLayout. Callers reach the children
 * only through the getters and set their content and visibility there. The reply text and image
 * start GONE, so a row that shows neither has only the header and the time.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class ReplyBroadCastItemView extends LinearLayout {

	public ReplyBroadCastItemView(Context context) {
		super(context);
		// mContext must be assigned before init, because init passes it to every view it creates.
		mContext = context;
		
		init();
	}
	
	/**
	 * Horizontal group holding the sex icon followed by the age text, placed to the right of the
	 * avatar.
	 */
	private LinearLayout sexageLinear;
	
	private TextView age;
	
	private ImageView sex;
	/**
	 * 头像
	 */
	private ImageView imgHead;
	/**
	 * 用户名
	 */
	private TextView txtName;
	/**
	 * 回复内容
	 */
	private TextView txtContent;
	/**
	 * 回复图片内容
	 */
	private ImageView imgContent;
	/**
	 * 回复时间
	 */
	private TextView txtTime;
	
	/**
	 * Header part of the card: the avatar on the left, with the name and the sex/age group to its
	 * right. init makes it non-focusable.
	 */
	private RelativeLayout layoutUserInfo;
	
	private Context mContext ;
	
	/**
	 * Builds the card in two parts and adds them to linearRoot in order: the header
	 * (layoutUserInfo), then the reply body (replyLayout). linearRoot is then added to this view
	 * with horizontal margins.
	 */
	void init(){
		LinearLayout linearRoot= new LinearLayout(mContext);
		linearRoot.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mContext, "back_replay_list.png.9.png"));
		linearRoot.setOrientation(LinearLayout.VERTICAL);
		ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
		layoutUserInfo = new RelativeLayout(mContext);
		layoutUserInfo.setFocusable(false);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearRoot.addView(layoutUserInfo, llp);
		FrameLayout headLayout = new FrameLayout(mContext);
		headLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "head_cover.9.png"));
		// The frame needs an id so the name and the sex/age group can use RIGHT_OF and ALIGN_TOP
		// against it; without an id these RelativeLayout rules have no anchor.
		headLayout.setId(android.R.id.icon);
		imgHead = new ImageView(mContext);
		ImageView coverImage = new ImageView(mContext);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mContext, "head_top.9.png"));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The avatar is added before the cover, so the cover image is drawn on top of it; both
		// fill the frame.
		headLayout.addView(imgHead, lp);
		headLayout.addView(coverImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The avatar frame is a 45dp square, converted to pixels for the screen density.
		int head = DisplayUtil.dip2px(mContext, 45);
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(head, head);
		headParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		layoutUserInfo.addView(headLayout, headParams);
		txtName = new TextView(mContext);
		// contentTopGap (3dp) is reused as the top margin of both the reply text and the reply
		// image.
		int contentTopGap = DisplayUtil.dip2px(mContext, 3);
		txtName.setTextColor(Color.rgb(97, 148, 0));
		txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.leftMargin=DisplayUtil.dip2px(mContext, 5);
		
		nameParams.addRule(RelativeLayout.RIGHT_OF, headLayout.getId());
		nameParams.addRule(RelativeLayout.ALIGN_TOP, headLayout.getId());
		layoutUserInfo.addView(txtName, nameParams);
		
		
		
		sexageLinear = new LinearLayout(mContext);
		sexageLinear.setOrientation(LinearLayout.HORIZONTAL);
		sexageLinear.setId(53);
		sexageLinear.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams sexagelayoutparams=
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		
		int sexagenum=DisplayUtil.dip2px(mContext, 5);
		// 5dp margin on the left, top and bottom, and none on the right.
		sexagelayoutparams.setMargins(sexagenum, sexagenum, 0, sexagenum);
		sexagelayoutparams.addRule(RelativeLayout.RIGHT_OF, headLayout.getId());
		sexagelayoutparams.addRule(RelativeLayout.BELOW, getTxtName().getId());
		sexagelayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		sex = new ImageView(mContext);
		LinearLayout.LayoutParams seximageparams=new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		age = new TextView(mContext);
		age.setSingleLine();
		age.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		age.setTextColor(Color.WHITE);
		age.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		LinearLayout.LayoutParams ageparams=new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This margin is 1 raw pixel, not converted from dp as the other margins are.
		ageparams.leftMargin=1;
		
		sexageLinear.addView(sex, seximageparams);
		sexageLinear.addView(age, ageparams);
		layoutUserInfo.addView(
				sexageLinear, sexagelayoutparams);
		
		RelativeLayout replyLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearRoot.addView(replyLayout, llp1);
		
		txtContent = new TextView(mContext);
		// Starts GONE; callers make it visible when the reply has text.
		txtContent.setVisibility(View.GONE);
		// The id lets imgContent be placed BELOW the text.
		txtContent.setId(android.R.id.text1);
		txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txtContent.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 50dp left margin equals the 45dp avatar plus the 5dp name margin, so the reply text
		// starts in the same column as the name.
		lp2.setMargins(DisplayUtil.dip2px(mContext, 50), contentTopGap, 0, 0);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		replyLayout.addView(txtContent, lp2);
		
		imgContent = new ImageView(mContext);
		imgContent.setVisibility(View.GONE);
		imgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The id lets txtTime be placed BELOW the image.
		imgContent.setId(android.R.id.icon1);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.topMargin = contentTopGap;
		lp3.addRule(RelativeLayout.BELOW, txtContent.getId());
		replyLayout.addView(imgContent, lp3);
		
		txtTime = new TextView(mContext);
		txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		txtTime.setTextColor(Color.GRAY);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.BELOW, imgContent.getId());
		// The time sits at the right and bottom of the reply body, under the image.
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		replyLayout.addView(txtTime, lp4);

		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Outer card margins: 30dp on the left, 10dp on the right, and none vertically.
		lpp.setMargins(DisplayUtil.dip2px(mContext, 30), 0, DisplayUtil.dip2px(mContext, 10), 0);
		addView(linearRoot, lpp);
	}

	/**
	 * Each getter returns a view created once in init, which the constructor already ran. Callers
	 * change content on these views rather than replacing them.
	 */
	public LinearLayout getSexageLinear() {
		return sexageLinear;
	}

	public TextView getAge() {
		return age;
	}

	public ImageView getSex() {
		return sex;
	}

	public ImageView getImgHead() {
		return imgHead;
	}

	public TextView getTxtName() {
		return txtName;
	}

	public TextView getTxtContent() {
		return txtContent;
	}

	public ImageView getImgContent() {
		return imgContent;
	}

	public TextView getTxtTime() {
		return txtTime;
	}

	public RelativeLayout getLayoutUserInfo() {
		return layoutUserInfo;
	}

	/**
	 * Returns the context given to the constructor.
	 */
	public Context getmContext() {
		return mContext;
	}
	
}
