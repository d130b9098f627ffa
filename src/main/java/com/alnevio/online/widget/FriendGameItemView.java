/*
 * Lays out a game row inside 8 dp of padding. A 50 dp image sits at the left, a black title at its
 * top right, and gray info text below the title. A trailing image sits at the right edge,
 * vertically centered. Each view has a getter plus a method that builds fresh RelativeLayout
 * params, and the constructor pairs them when adding the four views.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class FriendGameItemView extends RelativeLayout {
	/**
	 * These ids are what the RIGHT_OF and BELOW rules point at; the trailing image needs none
	 * because no rule refers to it.
	 */
	private static final int GIMAGE_ID = 1;
	private static final int GTEXT_ID = 3;
	private static final int GINFO_ID = 4;
	private Context context;
	private ImageView gameimage;
	private TextView gametext;
	private TextView infotext;
	private ImageView imageView;
	
	ImageCacheUtil imageCacheUtil;

	public FriendGameItemView(Context context) {
		super(context);
		this.context = context;
		imageCacheUtil=ImageCacheUtil.getInstance();
		// initview must run before the addView calls, because the getters only return the fields
		// it fills.
		initview();

		this.addView(gimageview(), gimageparams());
		this.addView(gametext(), gametextparams());
		this.addView(infotext(), infoparams());
		this.addView(lastview(), lastviewparams());
		int padding = DisplayUtil.dip2px(context, 8);
		setPadding(padding, padding, padding, padding);
	}

	private void initview() {
		gameimage = new ImageView(context);
		gameimage.setId(GIMAGE_ID);
		gametext = new TextView(context);
		gametext.setId(GTEXT_ID);
		gametext.setTextColor(Color.BLACK);
		gametext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
		infotext = new TextView(context);
		infotext.setId(GINFO_ID);
		infotext.setTextColor(Color.GRAY);
		infotext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		imageView = new ImageView(context);
	}

	public ImageView gimageview() {
		return gameimage;
	}

	public LayoutParams gimageparams() {
		int head = DisplayUtil.dip2px(context, 50);
		RelativeLayout.LayoutParams gheadparams = new RelativeLayout.LayoutParams(
				head, head);
		gheadparams.addRule(ALIGN_PARENT_LEFT);
		return gheadparams;
	}

	public TextView gametext() {
		return gametext;
	}

	public LayoutParams gametextparams() {
		// 顶部对齐，位于图片右侧
		RelativeLayout.LayoutParams gametextparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gametextparams.addRule(ALIGN_PARENT_TOP);
		gametextparams.leftMargin = DisplayUtil.dip2px(context, 5);
		gametextparams.addRule(RIGHT_OF, GIMAGE_ID);
		return gametextparams;
	}

	public TextView infotext() {
		return infotext;

	}

	public LayoutParams infoparams() {
		RelativeLayout.LayoutParams infoparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// BELOW the title plus RIGHT_OF the image stacks the info text under the title with the
		// same 5 dp indent.
		infoparams.addRule(BELOW, GTEXT_ID);
		infoparams.leftMargin = DisplayUtil.dip2px(context, 5);
		infoparams.addRule(RIGHT_OF, GIMAGE_ID);
		return infoparams;
	}

	public ImageView lastview() {
		return imageView;
	}

	public LayoutParams lastviewparams() {
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lparams.addRule(ALIGN_PARENT_RIGHT);
		lparams.addRule(CENTER_VERTICAL);
		// The trailing image keeps 20 dp from the right edge, on top of the row's padding.
		lparams.rightMargin = DisplayUtil.dip2px(context, 20);
		return lparams;
	}

}
