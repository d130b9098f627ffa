/*
 * Builds a chat-room list item in code with a pressed-state background. An inner left-aligned
 * RelativeLayout holds a 60dp room image, a name row to its right with an unread badge after the
 * name, and a bugle icon below that row. A cyan 12sp text sits at the item's bottom-right. The
 * nested RelativeLayouts keep the name row's rules, which reference the room image and the name by
 * id, apart from the outer item, and callers fill the views through the getters.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class ChooseChatRoomItemView extends RelativeLayout {
	/**
	 * Only crText's id is referenced by a rule (the badge's RIGHT_OF); CRPERSONNO_ID just keeps
	 * the second id distinct.
	 */
	private static final int CR_ID= 1;
	private static final int CRPERSONNO_ID= CR_ID+1;
	private ImageView roomheadImage;
	private TextView crText;
	private TextView crPernoText;
	private TextView unreadtext;
	private ImageView bugleImage;
	private Context context;
	private ImageCacheUtil imageCacheUtil;
	
	public ChooseChatRoomItemView(Context context) {
		super(context);
		this.context = context;
	    imageCacheUtil = ImageCacheUtil.getInstance();
		initView();
	}

	private void initView() {
		// The nine-patch shows normally, and the pressed image shows while the item is pressed.
		setBackgroundDrawable(imageCacheUtil.getStateListDrawable(context,
				"chooseroomlist_bg.9.png","list_selector_pressed.png"));
		
		int margin = DisplayUtil.dip2px(context, 5);
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = margin;

		RelativeLayout.LayoutParams arrowImageParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowImageParams.topMargin = margin + 6;
		arrowImageParams.bottomMargin = margin + 2;
		arrowImageParams.rightMargin = margin;
		arrowImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		arrowImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		roomheadImage = new ImageView(context);
		// Ids 90 and 12 only need to differ from the other children of the same RelativeLayout,
		// and the name-row and bugle rules depend on them.
		roomheadImage.setId(90);
		
		int headsize = DisplayUtil.dip2px(context, 60);
		RelativeLayout.LayoutParams headparams = new RelativeLayout.LayoutParams(
				headsize, headsize);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headparams.addRule(RelativeLayout.CENTER_VERTICAL);
		headparams.leftMargin = margin;
		layout.addView(roomheadImage,headparams);
		
		RelativeLayout rnamelayout = new RelativeLayout(context);
		rnamelayout.setId(12);
		RelativeLayout.LayoutParams rnparams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Aligning the bottoms puts the name row level with the image's lower edge. bottomMargin
		// margin+2 adds two raw pixels to the converted 5dp, so if 5dp gives 10, the margin is 12.
		rnparams.addRule(RelativeLayout.ALIGN_BOTTOM,roomheadImage.getId());
		rnparams.addRule(RelativeLayout.RIGHT_OF, roomheadImage.getId());
		rnparams.topMargin = margin;
		rnparams.leftMargin = margin;
		rnparams.bottomMargin = margin+2;
		rnparams.rightMargin = margin;
		
		layout.addView(rnamelayout,rnparams);
		
		crText = new TextView(context);
		int padding =  DisplayUtil.dip2px(context, 10);
		// 10dp of vertical padding sets the name line's height, and the badge centers vertically
		// within that height.
		crText.setPadding(0, padding, 0, padding);
		crText.setId(CR_ID);
		crText.setTypeface(Typeface.DEFAULT_BOLD);
		crText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		crText.setGravity(Gravity.LEFT);

		crText.setSingleLine(true);
		crText.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams crTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		crTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rnamelayout.addView(crText,crTextParams);
		
		unreadtext = new TextView(context);
		unreadtext.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context,"chatno_bg.png"));
		unreadtext.setGravity(Gravity.CENTER);
		unreadtext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		unreadtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		unreadtext.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
		RelativeLayout.LayoutParams untparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The badge follows the name on the same vertical center. RIGHT_OF works because crText
		// was given id 1 above.
		untparams.addRule(RelativeLayout.RIGHT_OF,crText.getId());
		untparams.addRule(RelativeLayout.CENTER_VERTICAL);
		untparams.leftMargin = DisplayUtil.dip2px(context, 5);
		rnamelayout.addView(unreadtext,untparams);
		
		RelativeLayout.LayoutParams bugleImageParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The name row's bottom sits margin+2 above the image's bottom, and BELOW adds the row's
		// same bottom margin back, so the bugle starts at the image's bottom edge, at the block's
		// left.
		bugleImageParams.addRule(RelativeLayout.BELOW, rnamelayout.getId());
		bugleImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bugleImageParams.bottomMargin = margin;
		bugleImageParams.leftMargin = margin;
		bugleImage = new ImageView(context);
		bugleImage.setImageDrawable(imageCacheUtil.loadResDrawable(context, "bugle.png"));
		layout.addView(bugleImage, bugleImageParams);
		
		addView(layout, layoutParams);

		crPernoText = new TextView(context);
		crPernoText.setId(CRPERSONNO_ID);
		crPernoText.setTextColor(Color.CYAN);
		crPernoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		RelativeLayout.LayoutParams crPernoTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		crPernoTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		crPernoTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added to the outer item, not the inner block, so it anchors to the whole item's
		// bottom-right corner with a 5dp inset.
		crPernoTextParams.rightMargin = margin;
		
		addView(crPernoText,crPernoTextParams);
	}

	public TextView getCrText() {
		return crText;
	}

	public TextView getCrPernoText() {
		return crPernoText;
	}

	public ImageView getRoomheadImage() {
		return roomheadImage;
	}

	public TextView getUnreadtext() {
		return unreadtext;
	}

	public ImageView getBugleImage() {
		return bugleImage;
	}

	
	
}
