/*
 * Builds a tile in code with a picture filling the whole area and a dark strip along the bottom
 * edge. The strip holds one text, a second text to its right, and an image at the far right.
 * Callers reach the picture, both texts and the right-hand image through getters.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InvteFriendItemView extends RelativeLayout {
	private ImageView headview, xzview;
	private TextView nametext, sextext;
	Context context;
	private RelativeLayout dblayout;

	public InvteFriendItemView(Context context) {
		super(context);
		this.context = context;
		RelativeLayout layoutRoot = new RelativeLayout(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added first and left empty, so every later child draws above it.
		layoutRoot.addView(layout, params);

		headview = new ImageView(context);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutRoot.addView(headview, params);

		dblayout = new RelativeLayout(context);
		dblayout.setBackgroundColor(context.getResources().getColor(android.R.color.background_dark));
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		// Added after headview, so the dark strip draws over the bottom of the picture;
		// ALIGN_PARENT_BOTTOM pins it there.
		layoutRoot.addView(dblayout, params);

		sextext = new TextView(context);
		// Id 1 gives nametext an anchor for its RIGHT_OF rule inside the strip.
		sextext.setId(1);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dblayout.addView(sextext, params);

		nametext = new TextView(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RIGHT_OF, sextext.getId());
		dblayout.addView(nametext, params);

		xzview = new ImageView(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		dblayout.addView(xzview, params);
		this.addView(layoutRoot, layoutParams);
	}

	public ImageView getHeadview() {
		return headview;
	}

	public TextView getSextext() {
		return sextext;
	}

	public TextView getNametext() {
		return nametext;
	}

	public ImageView getXzview() {
		return xzview;
	}
}
