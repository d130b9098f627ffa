/*
 * Builds one list row with a white background: a single line of text on the left and an arrow icon
 * on the right whose image changes when pressed. The row's text is filled in by callers through
 * getIntroduceTx.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class GameStrategyItemView extends RelativeLayout {
	private TextView introduceTx;
	private ImageView tipImage;
	private Context context;

	public GameStrategyItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * The content is built in an inner RelativeLayout that is then added to this view, so the
	 * padding and background belong to that inner layout.
	 */
	private void initView() {
		RelativeLayout relaRoot = new RelativeLayout(context);
		relaRoot.setBackgroundColor(Color.WHITE);
		relaRoot.setPadding(0,  DisplayUtil.dip2px(context, 8), 0,  DisplayUtil.dip2px(context, 8));
		introduceTx = new TextView(context);
		introduceTx.setTextColor(Color.BLACK);
		introduceTx.setEllipsize(TextUtils.TruncateAt.END);
		introduceTx.setSingleLine(true);
		// With single-line mode and END ellipsizing, text wider than about 15 ems is cut off and
		// ends in an ellipsis.
		introduceTx.setMaxEms(15);
		introduceTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		RelativeLayout.LayoutParams introduceTxParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		introduceTxParams.addRule(RelativeLayout.CENTER_VERTICAL);
		introduceTxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		introduceTxParams.setMargins( DisplayUtil.dip2px(context, 4), 0, 0, 0);
		relaRoot.addView(introduceTx, introduceTxParams);

		tipImage = new ImageView(context);
		// The state list shows the pressed image while the row is touched and the default image
		// otherwise.
		tipImage.setBackgroundDrawable(ImageCacheUtil
				.getInstance().getStateListDrawable(context,
						"item_more_default.png", "item_more_pressed.png"));
		RelativeLayout.LayoutParams tipImageParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tipImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tipImageParams.setMargins(0, 0,  DisplayUtil.dip2px(context, 11), 0);
		relaRoot.addView(tipImage, tipImageParams);	
		RelativeLayout.LayoutParams relaRootParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The inner layout fills the full width, so the icon's right alignment lines it up with
		// the row's right edge.
		addView(relaRoot,relaRootParams);
	}

	/**
	 * Returns the live TextView, so text set on it shows up directly in the row.
	 */
	public TextView getIntroduceTx(){
		return introduceTx;
	}
	
}
