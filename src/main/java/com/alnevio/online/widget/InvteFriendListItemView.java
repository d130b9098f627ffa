/*
 * Builds a selectable friend row for a list entirely in code. It has a 60 dp head picture on the
 * left and a text column to its right, and the column is matched to the picture's height. The
 * column has a bold name at the top, a horizontal icon-plus-age badge below the name, and a gray
 * one-line signature at the bottom. A selection circle sits vertically centered at the right.
 * Getters expose the child views so a caller can fill each row and change the selection image.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

/**
 * 邀请好友item
 *
 */

public class InvteFriendListItemView extends RelativeLayout {
	private ImageView headimage;
	private TextView nametext, agetext, signtext;
	private LinearLayout sexagelayout;
	private ImageView selectimage;
	private ImageView seximage;

	/**
	 * These ids serve as anchors for RIGHT_OF, BELOW and ALIGN rules; namelayout (456), the badge
	 * wrapper (789) and signtext (122) use their own literal ids.
	 */
	private static final int headimageID = 1;
	private static final int nametextID = 2;
	private static final int sexagetextID = 3;

	public InvteFriendListItemView(Context context) {
		super(context);
		FrameLayout headLayout = new FrameLayout(context);
		headLayout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		headLayout.setId(headimageID);
		ImageView coverImage = new ImageView(context);
		coverImage.setBackgroundColor(Color.WHITE);
		headimage = new ImageView(context);
		// Shares id 1 with headLayout, but the column's rules resolve to headLayout, because
		// headLayout is the root's child carrying that id.
		headimage.setId(headimageID);

		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The white cover is added first, so it draws behind the head picture and shows wherever
		// the picture is empty or transparent.
		headLayout.addView(coverImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headLayout.addView(headimage, headImageLp);

		int hnum = DisplayUtil.dip2px(context, 60);
		RelativeLayout.LayoutParams headparams = new RelativeLayout.LayoutParams(hnum, hnum);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int m = DisplayUtil.dip2px(context, 5);
		headparams.setMargins(m, m, m, m);
		headLayout.setLayoutParams(headparams);
		// addView without params uses the params set on headLayout just above.
		addView(headLayout);
		RelativeLayout namelayout = new RelativeLayout(context);
		namelayout.setId(456);
		RelativeLayout.LayoutParams namelayoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		namelayoutparams.addRule(RelativeLayout.ALIGN_TOP, headimageID);
		// Aligning the column's top and bottom to the head frame gives it the frame's height. The
		// signature's ALIGN_PARENT_BOTTOM therefore lines up with the bottom of the picture.
		namelayoutparams.addRule(RelativeLayout.ALIGN_BOTTOM, headimageID);
		namelayoutparams.addRule(RelativeLayout.RIGHT_OF, headimageID);
		nametext = new TextView(context);
		nametext.setId(nametextID);
		nametext.setTextColor(Color.BLACK);
		nametext.setSingleLine(true);
		nametext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nametext.setTextScaleX(0.96f);
		nametext.setMaxEms(7);
		// DIP units do not follow the user's font scale, unlike the SP sizes on the other texts,
		// so the name keeps a fixed size.
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		// A long name is cut in the middle, keeping its start and end, within the 7-em cap.
		nametext.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		RelativeLayout.LayoutParams nameparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int namenum = DisplayUtil.dip2px(context, 5);
		nameparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		nameparams.addRule(RelativeLayout.RIGHT_OF, headimageID);
		nameparams.rightMargin = namenum;
		namelayout.addView(nametext, nameparams);

		signtext = new TextView(context);
		signtext.setTextColor(Color.GRAY);
		signtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		signtext.setSingleLine(true);
		signtext.setEllipsize(TextUtils.TruncateAt.END);
		signtext.setId(122);
		RelativeLayout sexageoutlayout=new RelativeLayout(context);
		sexageoutlayout.setId(789);
		RelativeLayout.LayoutParams sexageoutlayoutparams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Places the badge wrapper under the name by the name's id 2.
		sexageoutlayoutparams.addRule(RelativeLayout.BELOW, nametext.getId());
		sexagelayout = new LinearLayout(context);
		sexagelayout.setOrientation(LinearLayout.HORIZONTAL);
		sexagelayout.setId(sexagetextID);
		sexagelayout.setClickable(false);
		sexagelayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams sexagelayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sexagelayoutparams.addRule(RelativeLayout.CENTER_VERTICAL);


		seximage = new ImageView(context);
		LinearLayout.LayoutParams seximageparams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		agetext = new TextView(context);
		agetext.setSingleLine();
		agetext.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		agetext.setTextColor(Color.WHITE);
		agetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		LinearLayout.LayoutParams agetextparams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A raw 1 pixel, not converted from dp, so the gap does not grow on denser screens.
		agetextparams.leftMargin = 1;

		sexagelayout.addView(seximage, seximageparams);
		sexagelayout.addView(agetext, agetextparams);
		sexageoutlayout.addView(sexagelayout,sexagelayoutparams);
		namelayout.addView(sexageoutlayout, sexageoutlayoutparams);

		RelativeLayout.LayoutParams signparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		signparams.rightMargin = m;
		// Pinned to the column's bottom, so the signature lines up with the bottom of the head
		// frame.
		signparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		namelayout.addView(signtext, signparams);
		addView(namelayout, namelayoutparams);

		selectimage = new ImageView(context);
		// Starts with the default circle image; callers switch it through getselectimage() to show
		// selection.
		selectimage.setImageDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "circle_click_default.png"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = DisplayUtil.dip2px(context, 5);

		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(selectimage, params);
		// AbsListView.LayoutParams is the params type that list views use for their child rows,
		// with the row filling the width.
		android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		int num = DisplayUtil.dip2px(context, 5);
		// The 5 dp bottom padding adds space below each row's content.
		setPadding(0, 0, 0, num);

	}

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

	public TextView getSigntext() {
		return signtext;
	}

	public ImageView getselectimage() {
		return selectimage;
	}
}
