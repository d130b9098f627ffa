/*
 * Shows one small dot per page in a horizontal row, painting the index passed to setSelection with
 * the white drawable and every other dot with the black one.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

import java.util.ArrayList;

class ExpressionPointView extends LinearLayout {
	/**
	 * Applied on both sides of each dot, so neighbouring dots sit twice this far apart.
	 */
	private int pointMarginDP = 10;// 点点间的左右边距
	private int pointSizeDP = 5;// 点点大小
	private Drawable point_black;
	private Drawable point_white;
	private ArrayList<ImageView> viewList = new ArrayList<ImageView>();
	private Context mContext;

	public ExpressionPointView(Context context, int pointNum) {
		super(context);
		this.mContext = context;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < pointNum; i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundDrawable(point_black);
			int size = DisplayUtil.dip2px(mContext, pointSizeDP);
			LayoutParams params = new LayoutParams(size, size);
			int margin = DisplayUtil.dip2px(context, pointMarginDP);
			params.setMargins(margin, 0, margin, 0);
			this.addView(iv, params);
			viewList.add(iv);
		}
		// The dots get their visible backgrounds from setSelection(0) below, which runs after both
		// drawables are loaded.
		point_black = ImageCacheUtil.getInstance().loadResDrawable(mContext,"expression_point_black.png");
		point_white = ImageCacheUtil.getInstance().loadResDrawable(mContext,"expression_point_white.png");
		setSelection(0);
	}

	/**
	 * An index outside 0 to the dot count minus one leaves every dot black.
	 */
	public void setSelection(int pos) {
		for (int i = 0; i < viewList.size(); i++) {
			if (i == pos) {
				viewList.get(i).setBackgroundDrawable(point_white);
			} else {
				viewList.get(i).setBackgroundDrawable(point_black);
			}
		}
	}
}
