/*
 * Builds one grid cell in code: a 60 dp square head with a check box laid over its top-right
 * corner, and under it a row holding a name and a small sex-and-age badge. The getters hand out
 * the child views so an adapter can fill and restyle them per item; nothing here sets content.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;

/**
 * Cell of the recommended-friends grid: the head with a check box in its top-right corner, and
 * below it the name beside a sex and age badge.
 */
public class RecommendItemView extends LinearLayout {

	private ImageView head;
	private CheckBox check;
	private TextView name;
	private LinearLayout sexageLinear;
	private ImageView sex;
	private TextView age;

	public RecommendItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// This single 5 dp value sets the cell's padding, the badge's side padding (at half), the
		// badge's left margin and the row's top margin.
		int padding = DisplayUtil.dip2px(context, 5);
		setPadding(padding, padding, padding, padding);

		FrameLayout headLayout = new FrameLayout(context);
		head = new ImageView(context);
		// FIT_XY stretches any image to fill the square, ignoring its aspect ratio.
		head.setScaleType(ImageView.ScaleType.FIT_XY);
		int headSize = DisplayUtil.dip2px(context, 60);
		headLayout.addView(head, new FrameLayout.LayoutParams(headSize, headSize));
		check = new CheckBox(context);
		// Not focusable, so the grid cell itself keeps taking clicks.
		check.setFocusable(false);
		// The FrameLayout draws its children in order, so the check box, added second, sits on top
		// of the head.
		headLayout.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		addView(headLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout line = new LinearLayout(context);
		line.setGravity(Gravity.CENTER_VERTICAL);
		name = new TextView(context);
		name.setTextColor(Color.DKGRAY);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		// With single line and end ellipsis, a name wider than five ems ends in an ellipsis, which
		// keeps the badge beside it.
		name.setMaxEms(5);
		line.addView(name);

		// No background is set on the badge here; callers reach it through getSexageLinear.
		sexageLinear = new LinearLayout(context);
		sexageLinear.setGravity(Gravity.CENTER);
		sexageLinear.setPadding(padding / 2, 0, padding / 2, 0);
		sex = new ImageView(context);
		sexageLinear.addView(sex);
		age = new TextView(context);
		age.setSingleLine(true);
		age.setTextColor(Color.WHITE);
		age.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		sexageLinear.addView(age);
		LayoutParams sexageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sexageParams.leftMargin = padding;
		line.addView(sexageLinear, sexageParams);
		LayoutParams lineParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lineParams.topMargin = padding;
		addView(line, lineParams);
	}

	public ImageView getHead() {
		return head;
	}

	public CheckBox getCheck() {
		return check;
	}

	public TextView getName() {
		return name;
	}

	public LinearLayout getSexageLinear() {
		return sexageLinear;
	}

	public ImageView getSex() {
		return sex;
	}

	public TextView getAge() {
		return age;
	}
}
