/*
 * Builds a chat-list row in code, with a RelativeLayout inside this LinearLayout holding all the
 * parts. A 60dp avatar stack sits on the left with an unread badge overlapping it, a bold name and
 * a gray message preview sit to its right, a time label sits at the top right and a hidden remove
 * button sits at the right center. The avatar stack layers, in draw order, the head image, a cover
 * image and a bottom-right group icon over a framed background. Every child is exposed through a
 * getter, and callers set text, images and visibility, such as showing the remove button.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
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
import com.zz.sdk2.R;

public class ChatsItemView extends LinearLayout {
	private static final int headimageID = 1; 
	private static final int nametextID = 2;
	/**
	 * The badge and preview reuse the framework ids text1 and text2. The other ids are small
	 * integers that differ among contentLayout's direct children.
	 */
	private static final int chatsnoID = android.R.id.text1;
	private static final int chatsdetailID = android.R.id.text2;
	private static final int timeID = 5;
	private static final int REPLACE_ID = 6;
	private ImageView headimage;
	private TextView nametext;
	private TextView chatsnotext;
	private TextView chatsdetailtext;
	private TextView timetext;
	private SlideImageView replacebtn;

	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
	
	private ImageView coverImage;
	private ImageView groupImageIcon;
	private FrameLayout headLayout;
	
	private Context context;

	public ChatsItemView(Context context) {
		super(context);
		this.context = context;
		initView();
		setTag(R.id.small, "Message Item");
	}

	private void initView() {
		// Used as the preview's right margin, so the preview ends 50dp before the row's right edge
		// and ellipsizes there, clear of the right-hand column.
		int chatdetailsMargins = DisplayUtil.dip2px(context, 50);

		RelativeLayout contentLayout = new RelativeLayout(context);
		
		headLayout = new FrameLayout(context);
		headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context,"head_cover.9.png"));
		headLayout.setId(headimageID);
		coverImage = new ImageView(context);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context,"head_top.9.png"));
		
		headimage = new ImageView(context);
		// Same id as headLayout. Because headimage is nested in the frame, only headLayout is
		// found when the rules below use id 1.
		headimage.setId(headimageID);
		
		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		headLayout.addView(headimage, headImageLp);
		// FrameLayout draws children in the order they are added, so the cover sits over the photo
		// and the group icon, added after, sits over both.
		headLayout.addView(coverImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		groupImageIcon = new ImageView(context);
		groupImageIcon.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context,"group_icon.png"));
		LinearLayout groupLayout = new LinearLayout(context);
		groupLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// BOTTOM gravity on the outer layout and RIGHT gravity on the inner one together push the
		// group icon into the avatar's bottom-right corner.
		groupLayout.setGravity(Gravity.BOTTOM);
		LinearLayout groupLayout1 = new LinearLayout(context);
		groupLayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		groupLayout1.setGravity(Gravity.RIGHT);
		groupLayout1.addView(groupImageIcon);
		groupLayout.addView(groupLayout1);
		
		FrameLayout.LayoutParams groupparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		headLayout.addView(groupLayout, groupparams);
		
		int hnum = DisplayUtil.dip2px(context,60);
		RelativeLayout.LayoutParams headparams = new RelativeLayout.LayoutParams(hnum,hnum);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
		int margin = DisplayUtil.dip2px(context,5);
		// Margins are set on the top and sides only; the row's bottom gap comes from the padding
		// set at the end of initView.
		headparams.setMargins(margin,margin,margin,0);
		headLayout.setLayoutParams(headparams);
		contentLayout.addView(headLayout);
		
		chatsnotext = new TextView(context);
		chatsnotext.setId(chatsnoID);
		// Starts visible with the text 1, unlike the invite row's badge, which starts invisible.
		chatsnotext.setText("1");
		chatsnotext.setGravity(Gravity.CENTER);
		chatsnotext.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "chatno_bg.png"));
		chatsnotext.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
		chatsnotext.setTextColor(Color.WHITE);
		chatsnotext.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
		RelativeLayout.LayoutParams chatsnoparams = new RelativeLayout.LayoutParams(  
	    		   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);    
		chatsnoparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());  
		// This is the same overlap as the invite row: RIGHT_OF puts the badge at the frame's right
		// edge plus its 5dp margin, and -18dp pulls it back 13dp over the avatar.
		int left = -DisplayUtil.dip2px(context,18);
		int top = DisplayUtil.dip2px(context,3);
		chatsnoparams.setMargins(left, top, 0, 0);
		contentLayout.addView(chatsnotext,chatsnoparams);

		timetext  = new TextView(context);
		// The time view is created and given its id here, before the name's rules, because LEFT_OF
		// below reads timetext.getId(). RelativeLayout still resolves that rule even though
		// timetext is added to contentLayout later.
		timetext.setId(timeID);
		
		nametext = new TextView(context);
		nametext.setId(nametextID);
		nametext.setTextColor(Color.BLACK);
		nametext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		nametext.setSingleLine(true);
		nametext.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams nameparams = new RelativeLayout.LayoutParams(  
	    		   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);    
		nameparams.addRule(RelativeLayout.ALIGN_TOP,headLayout.getId());  
		nameparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());  
		// With anchors on both sides, the single-line name ellipsizes before it can run under the
		// time label.
		nameparams.addRule(RelativeLayout.LEFT_OF,timetext.getId());
		nameparams.leftMargin = DisplayUtil.dip2px(context,2);
		nameparams.rightMargin = DisplayUtil.dip2px(context,2);
		contentLayout.addView(nametext,nameparams);
		
		chatsdetailtext = new TextView(context);
		chatsdetailtext.setEllipsize(TextUtils.TruncateAt.END);
		chatsdetailtext.setSingleLine(true);
		chatsdetailtext.setId(chatsdetailID);
		chatsdetailtext.setTextColor(Color.GRAY);
		chatsdetailtext.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		RelativeLayout.LayoutParams chatsdetailparams = new RelativeLayout.LayoutParams(  
	    		   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);    
		chatsdetailparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());  
		// The preview aligns to contentLayout's bottom while the name aligns to the avatar's top,
		// which gives the two-line arrangement.
		chatsdetailparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
		chatsdetailparams.rightMargin = chatdetailsMargins;
		contentLayout.addView(chatsdetailtext,chatsdetailparams);
		
	
		RelativeLayout.LayoutParams timeparams = new RelativeLayout.LayoutParams(  
	    		   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		timeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
		timeparams.addRule(RelativeLayout.ALIGN_TOP,headLayout.getId());
		timeparams.rightMargin = margin;
		contentLayout.addView(timetext,timeparams);
		
		replacebtn = new SlideImageView(context);
		// Not focusable, so a ListView row containing it can still receive item clicks.
		replacebtn.setFocusable(false);
		replacebtn.setPadding(0, 0, 0, 0);
		replacebtn.setBackgroundBitmap_Normal( imageCacheUtil.loadResBitmap(context,"removebtn_default.png"));
		replacebtn.setBackgroundBitmap_Press( imageCacheUtil.loadResBitmap(context,"removebtn_pressed.png"));
		// Besides the normal and pressed bitmaps handed to SlideImageView, a state-list background
		// built from the same two images is also set.
		replacebtn.setBackgroundDrawable(  
	                imageCacheUtil.getStateListDrawable(context,"removebtn_default.png"  
	                        ,"removebtn_pressed.png"));
		replacebtn.setId(REPLACE_ID);
		// GONE takes no space, so only the time label occupies the right edge while the button is
		// hidden.
		replacebtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams replaceparams = new RelativeLayout.LayoutParams(  
	    		   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		replaceparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
		replaceparams.addRule(RelativeLayout.CENTER_VERTICAL);  
		contentLayout.addView(replacebtn,replaceparams);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		int num = DisplayUtil.dip2px(context,5);
		lp.setMargins(num, num, num, 0);
		addView(contentLayout,lp);
		
		// Bottom padding gives 5dp under the row, matching the 5dp side and top margins on
		// contentLayout.
		setPadding(0, 0,0, num);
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

	public SlideImageView getreplacebtn() {
		return replacebtn;
	}

	public ImageView getGroupImageIcon() {
		return groupImageIcon;
	}

	public FrameLayout getHeadLayout() {
		return headLayout;
	}

	public ImageView getCoverImage() {
		return coverImage;
	}
	
}
