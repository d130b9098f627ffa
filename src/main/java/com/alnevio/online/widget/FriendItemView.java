/*
 * Builds one friend-list row entirely in code. A square head image sits on the left, and beside it
 * a block holds the bold name, a sex and age badge below the name, and a one-line grey signature
 * at the bottom. The constructor creates and places the children but binds no data, so callers
 * fill the row through the getters. The getters return the same view instances each time. A game
 * icon view is also created, kept hidden and only reachable through getGameIcon.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.utils.DisplayUtil;

public class FriendItemView extends RelativeLayout {

	/**
	 * headimageID and nametextID are the anchors that the RIGHT_OF, ALIGN_TOP, ALIGN_BOTTOM and
	 * BELOW rules refer to; sexagetextID tags the sex/age badge.
	 */
	private static final int headimageID = 1;
	private static final int nametextID = 2;
	private static final int sexagetextID = 3;

	private ImageView headimage;
	private TextView nametext;
	private LinearLayout sexagelayout;
	private ImageView seximage;
	private TextView agetext;

	private ImageView gameicon;
	private TextView signtext;

	public FriendItemView(Context context) {
		super(context);

		// The frame stacks the white fill and the head image, carries the default background
		// colour, and holds the anchor id that the name block is laid out against.
		FrameLayout headlayout = new FrameLayout(context);
		headlayout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		headlayout.setId(headimageID);
		ImageView headbg = new ImageView(context);
		headbg.setBackgroundColor(Color.WHITE);
		headimage = new ImageView(context);
		headimage.setId(headimageID);
		FrameLayout.LayoutParams il = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// The white background goes in first so it draws beneath the head image.
		headlayout.addView(headbg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headlayout.addView(headimage, il);

		// The head is a fixed square, 60 passed through dip2px for both sides, with a dip2px(5)
		// margin on all four edges and pinned to the parent's left.
		int hnum = DisplayUtil.dip2px(context, 60);
		LayoutParams headparams = new RelativeLayout.LayoutParams(hnum, hnum);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int pwidth = DisplayUtil.dip2px(context, 5);
		headparams.setMargins(pwidth, pwidth, pwidth, pwidth);
		headlayout.setLayoutParams(headparams);

		addView(headlayout);

		// 游戏图标，默认隐藏，未添加到布局
		gameicon = new ImageView(context);
		gameicon.setId(124);
		gameicon.setVisibility(GONE);

		int gamesize = DisplayUtil.dip2px(context, 30);

		// 会员昵称行
		RelativeLayout namelayout = new RelativeLayout(context);
		namelayout.setId(456);
		LayoutParams namelayoutparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligning the name block to both the top and the bottom of the head frame makes it
		// exactly as tall as the head, so ALIGN_PARENT_BOTTOM on the signature puts it level with
		// the head's bottom edge.
		namelayoutparams.addRule(ALIGN_TOP, headlayout.getId());
		namelayoutparams.addRule(ALIGN_BOTTOM, headlayout.getId());
		namelayoutparams.addRule(RIGHT_OF, headlayout.getId());

		nametext = new TextView(context);
		nametext.setId(nametextID);
		nametext.setTextColor(Color.BLACK);
		nametext.setSingleLine(true);
		nametext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nametext.setTextScaleX(0.96f);
		// The name is capped at about seven ems; with MIDDLE ellipsizing, a long name keeps its
		// first and last characters with an ellipsis between them.
		nametext.setMaxEms(7);
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		nametext.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		LayoutParams namep = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int rw = DisplayUtil.dip2px(context, 5);
		namep.addRule(ALIGN_PARENT_TOP);
		namep.addRule(RIGHT_OF, headlayout.getId());
		namep.rightMargin = rw;
		namelayout.addView(nametext, namep);

		// 个性签名行
		signtext = new TextView(context);
		signtext.setTextColor(Color.GRAY);
		signtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		signtext.setSingleLine(true);
		signtext.setEllipsize(TextUtils.TruncateAt.END);
		signtext.setId(122);

		RelativeLayout layout_sex_age = new RelativeLayout(context);
		layout_sex_age.setId(789);
		LayoutParams sexageoutlayoutparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The badge wrapper sits directly below the name inside the name block.
		sexageoutlayoutparams.addRule(BELOW, nametext.getId());

		sexagelayout = new LinearLayout(context);
		sexagelayout.setOrientation(LinearLayout.HORIZONTAL);
		sexagelayout.setId(sexagetextID);
		sexagelayout.setClickable(false);
		sexagelayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams sexagelayoutparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sexagelayoutparams.addRule(CENTER_VERTICAL);

		seximage = new ImageView(context);
		LinearLayout.LayoutParams seximageparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		agetext = new TextView(context);
		agetext.setSingleLine();
		// The age is small white text placed right of the sex image with a 1 px gap (leftMargin is
		// raw pixels, not dp).
		agetext.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		agetext.setTextColor(Color.WHITE);
		agetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

		LinearLayout.LayoutParams agetextparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agetextparams.leftMargin = 1;

		sexagelayout.addView(seximage, seximageparams);
		sexagelayout.addView(agetext, agetextparams);

		layout_sex_age.addView(sexagelayout, sexagelayoutparams);
		namelayout.addView(layout_sex_age, sexageoutlayoutparams);
		
        RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The signature reuses the head margin on its right and is pinned to the bottom of the
        // name block.
        sp.rightMargin = pwidth;
        sp.addRule(ALIGN_PARENT_BOTTOM);
		namelayout.addView(signtext, sp);

		addView(namelayout, namelayoutparams);

		RelativeLayout.LayoutParams gp = new RelativeLayout.LayoutParams(
				gamesize, gamesize);
		gp.addRule(ALIGN_PARENT_RIGHT);
		gp.addRule(ALIGN_PARENT_BOTTOM);
		gp.setMargins(0, 0, 0, 0);

        // AbsListView.LayoutParams is the type ListView and GridView expect on their row views, so
        // an adapter can return this row as it is.
        AbsListView.LayoutParams fvlp = new AbsListView.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(fvlp);
        
        // The bottom padding spaces consecutive rows apart.
        int bottopadding = DisplayUtil.dip2px(context, 5);
        setPadding(0, 0, 0, bottopadding);
	}

	/**
	 * Returns the live child view so an adapter can set the avatar; the sibling getters work the
	 * same way for name, badge, sex icon, age, game icon and signature.
	 */
	public ImageView getHeadimage() {
		return headimage;
	}

	public TextView getNametext() {
		return nametext;
	}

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

	public TextView getSigntext() {
		return signtext;
	}

}
