/*
 * Builds a row with a white label centred in a dip2px(20)-tall line and a check box placed right
 * after it, both inside an inner layout centred in this view. The check box takes neither focus
 * nor clicks, so the tap goes to the containing view, and code changes the box through
 * getConCheck.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class LbsConditonItemView extends RelativeLayout{
	private CheckBox check;
	private TextView conTxt;

	public LbsConditonItemView(Context context) {
		super(context);
		int margin = DisplayUtil.dip2px(context, 5);
		RelativeLayout layout = new RelativeLayout(context);
		
		conTxt = new TextView(context);
		conTxt.setTextColor(Color.WHITE);
		conTxt.setId(1212);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 20));
		lp.addRule(CENTER_IN_PARENT);
		lp.leftMargin = margin;
		layout.addView(conTxt, lp);
		
		// Not focusable or clickable, so a list row holding it still receives item clicks, and the
		// checked state changes only when code sets it.
		check = new CheckBox(context);
		check.setFocusable(false);
		check.setClickable(false);
		check.setFocusableInTouchMode(false);
		// Order matters: the checked entry comes first, so a box that is both checked and enabled
		// shows lbs_checked. An unchecked box falls through to the later entries.
		StateListDrawable state = new StateListDrawable();
		state.addState(new int[]{android.R.attr.state_checked}, ImageCacheUtil.getInstance().loadResDrawable(context, "lbs_checked.png"));
		state.addState(new int[]{android.R.attr.state_checkable}, ImageCacheUtil.getInstance().loadResDrawable(context, ""));
		state.addState(new int[]{android.R.attr.state_enabled}, ImageCacheUtil.getInstance().loadResDrawable(context, ""));
		check.setButtonDrawable(state);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RIGHT_OF, conTxt.getId());
		lp1.addRule(CENTER_VERTICAL);
		lp1.rightMargin = margin;
		layout.addView(check, lp1);
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(CENTER_IN_PARENT);
		addView(layout, lp2);
	}

	public CheckBox getConCheck() {
		return check;
	}

	public TextView getConTxt() {
		return conTxt;
	}

}
