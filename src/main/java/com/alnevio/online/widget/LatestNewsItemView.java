/*
 * Builds a row showing a framed head picture, a bold name, a one-line content excerpt followed by
 * a double quote mark and a praise icon, and a time label at the top right. The constructor makes
 * and positions every view, and the getters let a caller fill each one. The head frame and the
 * picture inside it both carry id 1, and the picture is not a direct child of the row. As a
 * result, every rule here that names id 1 resolves against the frame.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class LatestNewsItemView extends RelativeLayout{
	private ImageView headimage;
	private TextView nametext;
	private TextView contenttext;
	private TextView bcontenttext;
	private TextView timetext;
	private ImageView praiseimage;
	
	/**
	 * Ids must differ among the row's direct children so that the relative rules find the intended
	 * sibling.
	 */
	private static final int headimageID = 1;
	private static final int nameID = 2;
	private static final int contenttextID = 4;
	private static final int timeID = 5;
	private static final int praiseimageID = 6;
	private static final int bcontenttextID = 7;
	
	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
	
	public LatestNewsItemView(Context context){
		super(context);
		// Head stack: head_cover is the frame's background, the picture fills the frame, and
		// head_top is added last so it is drawn on top.
		FrameLayout headLayout = new FrameLayout(context);
		headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_cover.9.png"));
		headLayout.setId(headimageID);
		
		ImageView coverImage = new ImageView(context);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_top.9.png"));
		
		headimage = new ImageView(context);
		headimage.setId(1);
		FrameLayout.LayoutParams headImageLp = 
			new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headLayout.addView(headimage, headImageLp);
		headLayout.addView(coverImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The head frame is a dip2px(60) square at the left, with margin m on the left, top and
		// right but none below. The row's bottom padding supplies the gap under it.
		int hnum = DisplayUtil.dip2px(context, 60);
		RelativeLayout.LayoutParams headparams = 
			new RelativeLayout.LayoutParams(hnum,hnum);
		headparams.addRule(ALIGN_PARENT_LEFT);
		int m = DisplayUtil.dip2px(context, 5);
		headparams.setMargins(m, m, m, 0);
		headLayout.setLayoutParams(headparams);
		addView(headLayout);
		
		nametext = new TextView(context);
		nametext.setTextColor(Color.BLACK);
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		nametext.setTypeface(null,Typeface.BOLD);
		nametext.setMaxLines(1);
		nametext.setEllipsize(TextUtils.TruncateAt.END);
		nametext.setId(nameID);
		
		// The excerpt is one gray 12 sp line, at most 14 ems wide. A long excerpt therefore ends
		// in an ellipsis and leaves room for the quote mark and the praise icon after it.
		contenttext = new TextView(context);
		contenttext.setId(contenttextID);
		contenttext.setTextColor(Color.GRAY);
		contenttext.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		contenttext.setMaxLines(1);
		contenttext.setMaxEms(14);
		contenttext.setEllipsize(TextUtils.TruncateAt.END);
		
		// Holds a single double quote character, set once here and drawn right after the excerpt.
		bcontenttext = new TextView(context);
		bcontenttext.setId(bcontenttextID);
		bcontenttext.setTextColor(Color.GRAY);
		bcontenttext.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		bcontenttext.setText("\"");
		
		
		// The praise icon shows zan_pressed from construction onward unless a caller replaces it.
		praiseimage = new ImageView(context);
		praiseimage.setId(praiseimageID);
		praiseimage.setImageDrawable(imageCacheUtil.loadResDrawable(context, "zan_pressed.png"));
		
		timetext = new TextView(context);
		timetext.setId(timeID);
		timetext.setTextColor(Color.GRAY);
		timetext.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		
		
		int headSize = DisplayUtil.dip2px(context, 50);
		RelativeLayout.LayoutParams headParams = 
			new RelativeLayout.LayoutParams(headSize,headSize);
		headParams.addRule(ALIGN_PARENT_LEFT);
		headParams.addRule(ALIGN_PARENT_TOP);
		final int marginSize = DisplayUtil.dip2px(context, 5);
		headParams.setMargins(marginSize,marginSize,marginSize,marginSize);
		
		// The name runs from the head's right edge to the time label's left edge and is
		// top-aligned with the head, so a long name is cut before it reaches the time.
		RelativeLayout.LayoutParams nameParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.ALIGN_TOP,headLayout.getId());
		nameParams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());
		nameParams.addRule(RelativeLayout.LEFT_OF,timetext.getId());
		
		RelativeLayout.LayoutParams conParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The excerpt, the quote and the praise icon form a chain along the head's bottom edge,
		// each RIGHT_OF the view before it. If the excerpt grows, the other two shift right.
		conParams.addRule(RelativeLayout.ALIGN_BOTTOM,headimage.getId());
		conParams.addRule(RelativeLayout.RIGHT_OF,headimage.getId());
		
		RelativeLayout.LayoutParams bconParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bconParams.addRule(RelativeLayout.ALIGN_BOTTOM,headimage.getId());
		bconParams.addRule(RelativeLayout.RIGHT_OF,contenttext.getId());
		
		RelativeLayout.LayoutParams priaseParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priaseParams.addRule(RelativeLayout.ALIGN_BOTTOM, headLayout.getId());
		priaseParams.addRule(RelativeLayout.RIGHT_OF, bcontenttext.getId());
		
		RelativeLayout.LayoutParams timeParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeParams.rightMargin = m;
		timeParams.addRule(RelativeLayout.ALIGN_TOP, headLayout.getId());
		timeParams.addRule(ALIGN_PARENT_RIGHT);
		
		// These are added after every params object is built. All ids read by the rules were set
		// earlier, so the order of adding does not change which sibling a rule targets.
		addView(nametext,nameParams);
		addView(contenttext,conParams);
		addView(bcontenttext,bconParams);
		addView(praiseimage,priaseParams);
		addView(timetext,timeParams);
		
		// Adds dip2px(5) of space below the row's content.
		setPadding(0, 0, 0, marginSize);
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

	public TextView getBontenttext() {
		return bcontenttext;
	}

	public ImageView getPraiseimage() {
		return praiseimage;
	}

	public TextView getTimetext() {
		return timetext;
	}

	
}
