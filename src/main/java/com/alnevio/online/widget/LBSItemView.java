/*
 * Builds, entirely in code, a list row with a framed head picture on the left, a middle block
 * holding a name, a sex-and-age badge and a signature line, a distance label at the top right, and
 * an add-friend button centred on the right. The constructor creates and positions every child.
 * The getters hand those children to a caller, which fills in text, images and visibility for each
 * item. Relative rules point at sibling ids, so each id is set before another view's params read
 * it through getId().
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class LBSItemView extends RelativeLayout{

	private ImageView headimage;
	private TextView nametext;
	private ImageView seximage;
	private LinearLayout sexagelayout;
	private TextView agetext;
	private ImageView gameicon;
	private TextView txtDistance;
	private TextView signtext;
	private Button btnAddFriend;
	/**
	 * headimageID is given to both the head frame and the picture inside it. Only the frame is a
	 * direct child of this row, so the row-level rules that use id 1 resolve against the frame.
	 */
	private static final int headimageID = 1;
	private static final int nametextID = 2;
	private static final int sexagetextID = 3;
	
	public LBSItemView(Context context){
		super(context);
		
		// The first matching state wins. A pressed, selected or checked row shows light gray
		// (240,240,240) even though it is also enabled. An enabled row in none of those states is
		// white. If the enabled entry came first, every enabled row would stay white even while
		// pressed.
		StateListDrawable listDrawable = new StateListDrawable();
    	listDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(255, 240, 240, 240)));
    	listDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.argb(255, 240, 240, 240)));
    	listDrawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(Color.argb(255, 240, 240, 240)));
    	listDrawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(Color.WHITE));    	
    	setBackgroundDrawable(listDrawable);
    	
		// Head stack: the frame draws head_cover as its background, the picture fills the frame,
		// and head_top is added last so it is drawn over the picture.
		FrameLayout headLayout = new FrameLayout(context);
		headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_cover.9.png"));
		headLayout.setId(headimageID);
		
		ImageView coverImage = new ImageView(context);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_top.9.png"));
		
		headimage = new ImageView(context);
		headimage.setId(headimageID);
		FrameLayout.LayoutParams headImageLp = 
			new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headLayout.addView(headimage, headImageLp);
		headLayout.addView(coverImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The head frame is a fixed square, dip2px(60) on each side, pinned to the left with a
		// margin of dip2px(5) on every side.
		int hnum = DisplayUtil.dip2px(context, 60);
		RelativeLayout.LayoutParams headparams = 
			new RelativeLayout.LayoutParams(hnum,hnum);
		headparams.addRule(ALIGN_PARENT_LEFT);
		int m = DisplayUtil.dip2px(context, 5);
		headparams.setMargins(m,m,m,m);
		headLayout.setLayoutParams(headparams);
		addView(headLayout);
		
		// Zero padding lets the default and pressed images alone size the button. It sits at the
		// right edge, vertically centred, with the same right margin m as the head.
		btnAddFriend = new Button(context);
		btnAddFriend.setPadding(0, 0, 0, 0);
		btnAddFriend.setBackgroundDrawable(ImageCacheUtil.getInstance()
			.getStateListDrawable(context, "btn_addfriend_default.png", "btn_addfriend_pressed.png"));
		btnAddFriend.setId(1234);
		RelativeLayout.LayoutParams addlp = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		addlp.setMargins(0, 0, m, 0);
		addlp.addRule(ALIGN_PARENT_RIGHT);
		addlp.addRule(CENTER_VERTICAL);
		addView(btnAddFriend,addlp);
		
		// The id is set here, before namelayoutparams reads it for its LEFT_OF rule. A view with
		// no id reports NO_ID, and the rule would then have no target.
		txtDistance = new TextView(context);
		txtDistance.setId(1233);
		txtDistance.setSingleLine();
		txtDistance.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
		txtDistance.setTextColor(Color.GRAY);
		
		// The middle block spans the head's full height through ALIGN_TOP and ALIGN_BOTTOM on the
		// head. It runs from the head's right edge to the distance label's left edge, so long text
		// is cut before it reaches the label.
		RelativeLayout namelayout = new RelativeLayout(context);
		namelayout.setId(456);
		RelativeLayout.LayoutParams namelayoutparams = 
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		namelayoutparams.addRule(RelativeLayout.ALIGN_TOP,headLayout.getId());
		namelayoutparams.addRule(RelativeLayout.ALIGN_BOTTOM,headLayout.getId());
		namelayoutparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());
		namelayoutparams.addRule(RelativeLayout.LEFT_OF, txtDistance.getId());
		
		// Name line: one bold 14 sp line ending in an ellipsis when too long, pinned to the
		// block's top with a right margin of dip2px(5).
		nametext = new TextView(context);
		nametext.setId(nametextID);
		nametext.setTextColor(Color.BLACK);
		nametext.setSingleLine(true);
		nametext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		nametext.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams nameparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final int namenum = DisplayUtil.dip2px(context, 5);
		nameparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		nameparams.addRule(RelativeLayout.RIGHT_OF,headLayout.getId());
		nameparams.addRule(RelativeLayout.LEFT_OF, txtDistance.getId());
		nameparams.rightMargin = namenum;
		namelayout.addView(nametext,nameparams);
		
		// The id is set here because the badge wrapper's ABOVE rule reads it a few lines later.
		// The text is one gray 11 sp line, ellipsized at the end.
		signtext = new TextView(context);
		signtext.setTextColor(Color.GRAY);
		signtext.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
		signtext.setSingleLine(true);
		signtext.setEllipsize(TextUtils.TruncateAt.END);
		signtext.setId(122);
		
		// The wrapper is stretched between the name (BELOW) and the signature (ABOVE). The badge
		// inside it is centred vertically, so the badge sits midway between the two text lines.
		RelativeLayout sexageoutlayout = new RelativeLayout(context);
		sexageoutlayout.setId(789);
		RelativeLayout.LayoutParams sexageoutlayoutparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sexageoutlayoutparams.addRule(RelativeLayout.BELOW,nametext.getId());
		sexageoutlayoutparams.addRule(RelativeLayout.ABOVE,signtext.getId());
		
		// The badge is a horizontal row holding the sex icon followed by the age text, centred
		// within itself and marked non-clickable.
		sexagelayout = new LinearLayout(context);
		sexagelayout.setOrientation(LinearLayout.HORIZONTAL);
		sexagelayout.setId(sexagetextID);
		sexagelayout.setClickable(false);
		sexagelayout.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams sexagelayoutparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		DisplayUtil.dip2px(context, 5);
		sexagelayoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		seximage = new ImageView(context);
		LinearLayout.LayoutParams seximageparams = 
			new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The age is white 9 sp text, right-aligned. Its leftMargin of 1 is a raw pixel value and
		// is not passed through dip2px.
		agetext = new TextView(context);
		agetext.setSingleLine();
		agetext.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		agetext.setTextColor(Color.WHITE);
		agetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		LinearLayout.LayoutParams agetextparams = 
			new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		agetextparams.leftMargin=1;
		sexagelayout.addView(seximage, seximageparams);
		sexagelayout.addView(agetext, agetextparams);
		
		sexageoutlayout.addView(sexagelayout,sexagelayoutparams);
		namelayout.addView(sexageoutlayout, sexageoutlayoutparams);
		RelativeLayout.LayoutParams signparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		signparams.rightMargin = DisplayUtil.dip2px(context, 5);
		signparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		namelayout.addView(signtext, signparams);
		addView(namelayout,namelayoutparams);
		// The distance label sits at the top right, dip2px(5) down from the top and dip2px(8) in
		// from the right edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		final int distanceTopMargin = DisplayUtil.dip2px(context, 5);
		lp.setMargins(0, distanceTopMargin, DisplayUtil.dip2px(context, 8), 0);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(txtDistance,lp);
		
		// The game icon is a dip2px(30) square in the bottom-right corner, inset by namenum. While
		// it is GONE it takes no space in the layout.
		gameicon = new ImageView(context);
		gameicon.setVisibility(View.GONE);  // 隐藏 游戏的头图标
		int gamesize = DisplayUtil.dip2px(context, 30);
		RelativeLayout.LayoutParams gameiconparams = 
			new RelativeLayout.LayoutParams(gamesize,gamesize);
		gameiconparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gameiconparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		gameiconparams.setMargins(0, 0, namenum, 0);
		addView(gameicon,gameiconparams);
		// These list-view params fill the width and are the type an AbsListView uses for its
		// children.
		AbsListView.LayoutParams alp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setLayoutParams(alp);
		
		// This padding adds dip2px(5) of space below all content in the row.
		int num = DisplayUtil.dip2px(context, 5);
		setPadding(0, 0, 0, num);
	}

	/**
	 * Returns the picture inside the head frame, which is drawn beneath the head_top cover.
	 */
	public ImageView getHeadimage() {
		return headimage;
	}

	public TextView getNametext() {
		return nametext;
	}

	/**
	 * Returns the badge container, so sex and age can be styled or hidden together.
	 */
	public LinearLayout getSexagelayout() {
		return sexagelayout;
	}

	public ImageView getSeximage() {
		return seximage;
	}

	public TextView getAgetext() {
		return agetext;
	}

	public ImageView getGameIcon() {
		return gameicon;
	}

	public TextView getTxtDistance() {
		return txtDistance;
	}

	/**
	 * The button has id 1234, and no listener is attached in this class.
	 */
	public Button getBtnAddFriend() {
		return btnAddFriend;
	}

	public TextView getSigntext() {
		return signtext;
	}

}
