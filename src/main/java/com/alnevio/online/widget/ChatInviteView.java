/*
 * Builds an invite row in code: a 60dp avatar frame on the left, a bold one-line name beside it
 * and a small badge overlapping the avatar's top-right corner. The avatar ImageView sits inside a
 * FrameLayout with a cover ImageView layered above it, and the RelativeLayout rules of the name
 * and badge anchor to that frame. The badge starts INVISIBLE, and callers reach the three child
 * views through the getters to fill or reveal them.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class ChatInviteView extends RelativeLayout {
	/**
	 * Ids only need to differ among this RelativeLayout's direct children, because the layout
	 * rules below look siblings up by id.
	 */
	private static final int headimageID = 1; 
	private static final int nameID = 2;
	private static final int chatsnoID = 3;
	private ImageView headimage;
	private TextView nametext;
	private TextView chatsnotext;
	
	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
	
	public ChatInviteView(Context context) {
		super(context); 
		
		FrameLayout headLayout = new FrameLayout(context);
		headLayout.setId(headimageID);
		ImageView coverImage = new ImageView(context);
		
		headimage = new ImageView(context);
		// headimage reuses headLayout's id 1. Since headimage is not a direct child of this
		// layout, rules that name headimage.getId() resolve to headLayout.
		headimage.setId(headimageID);
		
		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		headImageLp.gravity = Gravity.CENTER;
		headLayout.addView(headimage, headImageLp);
		// Added second, so coverImage is drawn over the avatar.
		headLayout.addView(coverImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		int hnum = DisplayUtil.dip2px(context,60);
		RelativeLayout.LayoutParams headparams = new RelativeLayout.LayoutParams(hnum,hnum);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
		headparams.addRule(RelativeLayout.CENTER_VERTICAL); 
		int margin = DisplayUtil.dip2px(context,5);
		headparams.setMargins(margin,margin,margin,margin);
		headLayout.setLayoutParams(headparams);
		addView(headLayout);
		
		nametext = new TextView(context);
		nametext.setTextColor(Color.BLACK);
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		nametext.setTypeface(null,Typeface.BOLD);
		nametext.setMaxLines(1);
		nametext.setEllipsize(TextUtils.TruncateAt.END);
		nametext.setId(nameID);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(  
	    		   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);    
		nameParams.addRule(RelativeLayout.ALIGN_TOP,headimage.getId());  
		nameParams.addRule(RelativeLayout.RIGHT_OF,headimage.getId());  
		addView(nametext,nameParams);
		
		chatsnotext = new TextView(context);
		chatsnotext.setVisibility(INVISIBLE);
		chatsnotext.setId(chatsnoID);
		chatsnotext.setGravity(Gravity.CENTER);
		chatsnotext.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "chatno_bg.png"));
		chatsnotext.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
		chatsnotext.setTextColor(Color.WHITE);
		chatsnotext.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
		RelativeLayout.LayoutParams chatsnoparams = new RelativeLayout.LayoutParams(  
	    		   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);    
		chatsnoparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());  
		// RIGHT_OF puts the badge at the frame's right edge plus the frame's 5dp right margin, and
		// the -18dp left margin pulls it back so it overlaps the last 13dp of the 60dp avatar, 3dp
		// below this layout's top.
		int left = -DisplayUtil.dip2px(context,18);
		int top = DisplayUtil.dip2px(context,3);
		chatsnoparams.setMargins(left, top, 0, 0);
		addView(chatsnotext,chatsnoparams);
		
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
	
}
