/*
 * Builds one popup menu row: an icon at the left and a white 16 sp label to its right, inside an
 * inner layout whose background comes from ImageCacheUtil's state list helper with a pressed
 * image. Callers fill in the icon and the text through the two getters.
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

public class LBSPopupWindowItemView extends RelativeLayout{
	private ImageView iconImage;
	private TextView conTxt;

	public LBSPopupWindowItemView(Context context) {
		super(context);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(context, 
				"", "home_title_btn_pressed.png"));
		iconImage = new ImageView(context);
		iconImage.setId(1);
		RelativeLayout.LayoutParams iconparams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconparams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconparams.setMargins(DisplayUtil.dip2px(context, 12), 0, 0, 0);
		layout.addView(iconImage, iconparams);
		
		conTxt = new TextView(context);
		conTxt.setTextColor(Color.WHITE);
		conTxt.setId(2);
		conTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL);
		// RIGHT_OF works because iconImage received id 1 before this line reads it. The label
		// starts dip2px(11) past the icon, and the icon itself is dip2px(12) from the left edge.
		lp.addRule(RIGHT_OF, iconImage.getId());
		lp.setMargins(DisplayUtil.dip2px(context, 11), 0, 0, 0);
		layout.addView(conTxt, lp);
		// The inner layout fills the width but is fixed at dip2px(50) high, so every row has the
		// same height whatever the text size.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50));
		addView(layout, lp1);
	}

	public TextView getConTxt() {
		return conTxt;
	}

	public ImageView getIconImage() {
		return iconImage;
	}

	
}
