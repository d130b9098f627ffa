/*
 * Builds one list row for a voice-room member in code. A 50 dp head image sits on the left, with a
 * bold single-line name beside it and a small sex-and-age strip under the name. At the bottom
 * right are an add button and an added label, and both start invisible. The relative rules refer
 * to the three fixed ids, so the head image, name and strip must keep distinct ids. The row sets
 * AbsListView layout params on itself, and callers fill and toggle its parts through the getters.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

/**
 * 类说明:语音房间列表项视图
 * 
 */
public class AudioRoomItemView extends RelativeLayout {
	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
	private ImageView headimage; // 头像
	private TextView nametext; // 名字
	private LinearLayout sexagelayout;// 编辑性别年龄layout

	private ImageView seximage; // 性别
	private TextView agetext; // 年龄

	private Button addBtn;// 添加按钮

	private TextView addtext;// 已添加

	/**
	 * These ids are used only inside this layout, by the ALIGN_TOP, RIGHT_OF and BELOW rules.
	 */
	private static final int headimageID = 1;
	private static final int nametextID = 2;
	private static final int sexagetextID = 3;

	public AudioRoomItemView(Context context) {
		super(context);

		/* 编写头像 创建一个头像控件头像ID为headimageID，保持宽高后设置位置 */
		headimage = new ImageView(context);
		headimage.setId(headimageID);
		// Keeps the picture's aspect ratio inside the 50 x 50 dp box.
		headimage.setAdjustViewBounds(true);
		int headsize = DisplayUtil.dip2px(context, 50);
		LayoutParams headparams = new LayoutParams(headsize, headsize);
		addView(headimage, headparams);
		/* 创建一个用于显示名字的TextView ，带文字样式设置与内容、位置， */
		nametext = new TextView(context);
		nametext.setId(nametextID);
		nametext.setTextColor(0xff000000);
		nametext.setMaxLines(1);
		nametext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nametext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// Long names are cut with an ellipsis at the end instead of wrapping to a second line.
		nametext.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams nameparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int namenum = DisplayUtil.dip2px(context, 5);
		// 5 dp gap between head and name; the same namenum value also serves as the right margin
		// of the add button and the added label.
		nameparams.setMargins(namenum, 0, 0, 0);
		nameparams.addRule(RelativeLayout.ALIGN_TOP, headimageID);
		nameparams.addRule(RelativeLayout.RIGHT_OF, headimageID);
		addView(nametext, nameparams);
		/* 性别年龄layout */
		sexagelayout = new LinearLayout(context);
		sexagelayout.setOrientation(LinearLayout.HORIZONTAL);
		sexagelayout.setId(sexagetextID);
		sexagelayout.setGravity(Gravity.CENTER);
		sexagelayout.setClickable(false);
		LayoutParams sexagelayoutparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int sexagenum = DisplayUtil.dip2px(context, 5);
		sexagelayoutparams.setMargins(sexagenum, sexagenum, 0, sexagenum);
		sexagelayoutparams.addRule(RelativeLayout.RIGHT_OF, headimageID);
		sexagelayoutparams.addRule(RelativeLayout.BELOW, nametextID);
		// With BELOW the name and ALIGN_PARENT_BOTTOM both set, the strip's top and bottom are
		// fixed, so it spans from under the name to the row's bottom, and gravity CENTER centers
		// the icon and age inside it.
		sexagelayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		/* 创建性别图片 */
		seximage = new ImageView(context);
		LayoutParams seximageparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		/* 创建年龄，居右垂直居中，宽度为WRAP_CONTENT，用于显示年龄，带样式设置 */
		agetext = new TextView(context);
		agetext.setSingleLine();
		agetext.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		agetext.setTextColor(Color.WHITE);
		agetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		LayoutParams agetextparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One raw pixel, not converted from dp, between the sex icon and the age.
		agetextparams.leftMargin = 1;
		sexagelayout.addView(seximage, seximageparams);// 用于显示性别
		sexagelayout.addView(agetext, agetextparams);// 用于显示年龄
		addView(sexagelayout, sexagelayoutparams);

		/* 编写加好友按钮 创建加好友按钮，大小为20*20(dp)，带图片设置、位于右下方，默认不可见 */
		addBtn = new Button(context);
		// INVISIBLE rather than GONE, so it still takes up its space; callers switch it to visible
		// through getAddBtn.
		addBtn.setVisibility(View.INVISIBLE);

		addBtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context,
				"add_friend.png"));

		int addBtnsize=DisplayUtil.dip2px(context,20);
		LayoutParams addBtnparams = new LayoutParams(addBtnsize,addBtnsize );
		// Pinned to the bottom-right corner, 5 dp in from the right edge, because the row itself
		// has no right padding.
		addBtnparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addBtnparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addBtnparams.setMargins(0, 0, namenum, 0);
		addView(addBtn, addBtnparams);
		/* 编写已添加 ，位于右下方，隐藏，*/
		addtext = new TextView(context);
		addtext.setTextColor(Color.GRAY);
		addtext.setVisibility(View.INVISIBLE);
		int addtextsize=DisplayUtil.dip2px(context,20);
		LayoutParams addtextparams = new LayoutParams(addtextsize,addtextsize);
		addtextparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addtextparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addtextparams.setMargins(0, 0, namenum, 0);
		addView(addtext, addBtnparams);
		/* 创建当前视图的显示大小，这里固定为不管在什么地方都显示全尺寸 */
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);
		setLayoutParams(lp);
		/* 创建当前视图边距，10dp */
		int num = DisplayUtil.dip2px(context, 10);
		// 10 dp on the left, top and bottom but none on the right, so the bottom-right controls
		// rely on their own 5 dp margin.
		setPadding(num, num, 0, num);

	}

	public ImageView getHeadimage() {
		return headimage;
	}

	public TextView getNametext() {
		return nametext;
	}

	public Button getAddBtn() {
		return addBtn;
	}

	public TextView getAddtext() {
		return addtext;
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

}
