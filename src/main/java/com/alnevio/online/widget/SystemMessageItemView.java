/*
 * Builds one system-message row in code, fixed at construction. A 60 dp head box sits on the left,
 * a bold one-line name and a small time run along the top, and gray one-line content with a praise
 * icon runs along the bottom. The getters hand out the child views so callers can fill in text and
 * images.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class SystemMessageItemView extends RelativeLayout {
	/**
	 * Ids that the RelativeLayout rules below use to place views relative to one another.
	 */
	private static final int headimageID=1;
	private static final int nameID=2;
	
	
	private static final int contenttextID = 4;
	private static final int timeID=5;
	private static final int praiseimageID=6;
	
	private Context mContext;
	private ImageView headimage;
	private TextView nametext;
	private TextView contenttext;
	private ImageView praiseimage;
	private TextView timetext;


	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();

	public SystemMessageItemView(Context context) {
		super(context);
		mContext=context;
		initView();
	}

	private void initView() {
		FrameLayout headLayout=new FrameLayout(mContext);
		headLayout.setId(headimageID);
		
		// Added after headimage, so it is drawn on top of it in the frame; no image is set on it
		// here.
		ImageView coverImage = new ImageView(mContext);
		
		headimage=new ImageView(mContext);
		// headimage shares its id with headLayout, so rules naming headimage.getId() resolve to
		// headLayout, the direct child that carries that id.
		headimage.setId(headimageID);
		FrameLayout.LayoutParams headImageLp=new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headImageLp.gravity=Gravity.CENTER;
		headLayout.addView(headimage, headImageLp);
		headLayout.addView(coverImage,FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		// Square 60 dp head box, left-aligned and vertically centered, with 5 dp margins on every
		// side.
		int hnum=DisplayUtil.dip2px(mContext, 60);
		RelativeLayout.LayoutParams headparams=new RelativeLayout.LayoutParams(hnum, hnum);
		headparams.addRule(ALIGN_PARENT_LEFT);
		headparams.addRule(CENTER_VERTICAL);
		int m=DisplayUtil.dip2px(mContext, 5);
		headparams.setMargins(m, m, m, m);
		headLayout.setLayoutParams(headparams);
		addView(headLayout);
		
		nametext=new TextView(mContext);
		nametext.setTextColor(Color.BLACK);
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		nametext.setTypeface(null, Typeface.BOLD);
		nametext.setMaxLines(1);
		nametext.setEllipsize(TruncateAt.END);
		nametext.setId(nameID);
		
		contenttext=new TextView(mContext);
		contenttext.setId(contenttextID);
		contenttext.setTextColor(Color.GRAY);
		contenttext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		contenttext.setSingleLine(true);
		contenttext.setEllipsize(TruncateAt.END);
		
		praiseimage=new ImageView(mContext);
		praiseimage.setId(praiseimageID);
		praiseimage.setImageDrawable(imageCacheUtil.loadResDrawable(mContext, "zan_pressed.png"));
		
		timetext=new TextView(mContext);
		timetext.setId(timeID);
		timetext.setTextColor(Color.GRAY);
		timetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		
		
		RelativeLayout.LayoutParams nameParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(ALIGN_TOP,headimage.getId());
		nameParams.addRule(RIGHT_OF,headimage.getId());
		// Keeps the name left of the time, so a long name ends in an ellipsis instead of running
		// under the time.
		nameParams.addRule(LEFT_OF,timetext.getId());
		
		RelativeLayout.LayoutParams conParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		conParams.addRule(ALIGN_BOTTOM,headimage.getId());
		conParams.addRule(RIGHT_OF,headimage.getId());
		
		RelativeLayout.LayoutParams priaseParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priaseParams.addRule(ALIGN_BOTTOM,headimage.getId());
		// The praise icon follows the end of the content text on the bottom line.
		priaseParams.addRule(RIGHT_OF,contenttext.getId());
		
		RelativeLayout.LayoutParams timeParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeParams.addRule(ALIGN_TOP,headimage.getId());
		timeParams.addRule(ALIGN_PARENT_RIGHT);
		timeParams.rightMargin=m;
		
		addView(nametext, nameParams);
		addView(contenttext, conParams);
		addView(praiseimage, priaseParams);
		addView(timetext, timeParams);
		
		// Bottom padding of 5 dp, the same m used for the head margins and the time's right
		// margin.
		setPadding(0, 0, 0, m);
	}

	public ImageView getHeadimage() {
		return headimage;
	}

	public TextView getNametext() {
		return nametext;
	}

	public TextView getContenttext() {
		return contenttext;
	}

	public ImageView getPraiseimage() {
		return praiseimage;
	}

	public TextView getTimetext() {
		return timetext;
	}
}
