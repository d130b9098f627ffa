/*
 * Builds a game row entirely in code: a 50 dp square image on the left, a black 17 sp title at the
 * top beside it, a gray 10 sp info line under the title, and on the right a background image with
 * a start button laid over it. The constructor creates the child views in initview(), then adds
 * each one with the rules from its paired params method. The public child methods return the
 * shared views, and the two for the right-hand views also reapply their backgrounds each time they
 * are called.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class HotGameItemView extends RelativeLayout {
	private ImageView gameimage, btnimage;
	private TextView gametext, gameinfotext;
	/**
	 * Fixed ids let the RIGHT_OF and BELOW rules below find their anchors among this layout's
	 * children.
	 */
	private static final int GIMAGE_ID = 0x01;
	private static final int GTEXT_ID = 0x02;
	private static final int INFO_ID = 0x03;
	private static final int BTNIMAGE_ID = 0x04;
	private Context context;
	private Button startbtn;
	ImageCacheUtil imageCacheUtil;

	public HotGameItemView(Context context) {
		super(context);
		this.context = context;
		imageCacheUtil = ImageCacheUtil.getInstance();
		// Must run before the addView calls, because the child methods return the fields created
		// here and would otherwise hand null to addView.
		initview();
		addView(gameimageview(), gimageParams());
		addView(gametextview(), gametextparams());
		addView(infotext(), infoparams());
		addView(btnimage(), btnparams());
		// btnparams() builds a new object on each call, so both right-hand views get identical
		// rules and occupy the same spot; the start button is added last, so it draws over the
		// image.
		addView(startbtn(), btnparams());
		int padding = DisplayUtil.dip2px(context, 8);
		setPadding(padding, padding, padding, padding);
	}

	private void initview() {
		gameimage = new ImageView(context);
		gameimage.setId(GIMAGE_ID);
		gametext = new TextView(context);
		gametext.setId(GTEXT_ID);
		gametext.setTextColor(Color.BLACK);
		gametext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		gameinfotext = new TextView(context);
		gameinfotext.setId(INFO_ID);
		gameinfotext.setTextColor(Color.GRAY);
		gameinfotext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		btnimage = new ImageView(context);
		startbtn = new Button(context);

	}

	public ImageView gameimageview() {
		return gameimage;
	}

	public RelativeLayout.LayoutParams gimageParams() {
		int head = DisplayUtil.dip2px(context, 50);
		LayoutParams imageparams = new LayoutParams(head, head);
		imageparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		return imageparams;
	}

	public TextView gametextview() {

		return gametext;
	}

	public LayoutParams gametextparams() {
		LayoutParams gametextparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gametextparams.leftMargin = DisplayUtil.dip2px(context, 5);
		gametextparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Anchored to GIMAGE_ID, so the title follows the image; the 5 dp left margin is the gap
		// between them.
		gametextparams.addRule(RelativeLayout.RIGHT_OF, GIMAGE_ID);
		return gametextparams;
	}

	public TextView infotext() {
		return gameinfotext;
	}

	public LayoutParams infoparams() {
		LayoutParams infoparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		infoparams.leftMargin = DisplayUtil.dip2px(context, 5);
		// BELOW the title and RIGHT_OF the image places the info line directly under the title
		// with the same 5 dp indent.
		infoparams.addRule(RelativeLayout.BELOW, GTEXT_ID);
		infoparams.addRule(RelativeLayout.RIGHT_OF, GIMAGE_ID);
		return infoparams;
	}

	public ImageView btnimage() {
		btnimage.setId(BTNIMAGE_ID);
		// Each call reloads this background, so calling it again only repeats the work done during
		// construction.
		btnimage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "item_last.png"));
		return btnimage;
	}

	public LayoutParams btnparams() {
		LayoutParams btnparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnparams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnparams.rightMargin = DisplayUtil.dip2px(context, 20);
		return btnparams;
	}

	public Button startbtn() {
		startbtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(context, "start_default.png",
				"start_pressed.png"));
		// Any later call to startbtn() sets the button back to INVISIBLE, hiding it even if a
		// caller has shown it.
		startbtn.setVisibility(Button.INVISIBLE);
		return startbtn;
	}

}
