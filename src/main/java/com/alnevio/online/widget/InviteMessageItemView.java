/*
 * Builds a chat-invite message card in code as two stacked sections: a top bar with a title on the
 * left and a time on the right, and a body below it. The body holds a 60 dp framed head picture, a
 * short single-line name, a scrolling one-line message, and an agree and a refuse button stacked
 * at the right edge. All children are created and positioned once in initView(). Callers fill in
 * the text and images through the getters, which return the same view instances every time.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

/**
 * 语聊消息中心item 展示
 *
 */
public class InviteMessageItemView extends RelativeLayout {

	/**
	 * Used for both headLayout and headimage; the RIGHT_OF rule in relaMiddle resolves to
	 * headLayout, because headLayout is relaMiddle's child with this id and headimage sits inside
	 * it.
	 */
	private static final int headimageID = 0x01;

	private ImageView headimage;
	private TextView title, name, content, refuseBtn, time;
	private RelativeLayout relaagree, relatop, relaMiddle;
	private TextView agreeBtn;
	private Context context;
	private ImageCacheUtil imageCacheUtil;

	public InviteMessageItemView(Context context) {
		super(context);
		this.context = context;
		imageCacheUtil = ImageCacheUtil.getInstance();
		initView();
		setPadding(DisplayUtil.dip2px(context, 5), 0, DisplayUtil.dip2px(context, 5), 0);
	}

	private void initView() {
		relatop = new RelativeLayout(context);
		// The body uses a BELOW rule on this id, so the id must be set before relatop.getId() is
		// read further down.
		relatop.setId(20);
		relatop.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "InviteMessage_top_bg.9.png"));
		relatop.setPadding(0, DisplayUtil.dip2px(context, 3), 0, DisplayUtil.dip2px(context, 3));

		title = new TextView(context);
		title.setId(10);
		title.setTextColor(Color.WHITE);
		title.setText("语聊申请");
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.setMargins(DisplayUtil.dip2px(context, 5), 0, 0, 0);
		relatop.addView(title, titleParams);

		time = new TextView(context);
		time.setText("12月16日");
		time.setTextColor(Color.WHITE);
		time.setId(18);
		RelativeLayout.LayoutParams tmParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tmParams.setMargins(0, 0, DisplayUtil.dip2px(context, 5), 0);
		relatop.addView(time, tmParams);

		// The top bar spans the full width; it has no rules, so it sits at the top-left of the
		// card.
		addView(relatop, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		/* middle */
		relaMiddle = new RelativeLayout(context);
		relaMiddle.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "InviteMessage_middle_bg.9.png"));
		relaMiddle.setPadding(0, DisplayUtil.dip2px(context, 5), 0, DisplayUtil.dip2px(context, 5));
		FrameLayout headLayout = new FrameLayout(context);
		headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_cover.9.png"));
		headLayout.setId(headimageID);
		ImageView coverImage = new ImageView(context);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_top.9.png"));
		headimage = new ImageView(context);
		headimage.setId(headimageID);

		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headLayout.addView(headimage, headImageLp);
		// The cover is added after the head picture, so it draws over it and frames it; both fill
		// the 60 dp frame.
		headLayout.addView(coverImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		int hnum = DisplayUtil.dip2px(context, 60);
		RelativeLayout.LayoutParams headparams = new RelativeLayout.LayoutParams(hnum, hnum);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headparams.addRule(RelativeLayout.CENTER_VERTICAL);
		int m = DisplayUtil.dip2px(context, 5);
		headparams.setMargins(m, m, m, m);
		relaMiddle.addView(headLayout, headparams);

		name = new TextView(context);
		name.setTextColor(Color.rgb(97, 148, 0));
		name.setId(14);
		// Caps the name at about 5 ems on one line and ends longer names with an ellipsis, which
		// keeps the message text close to the head picture.
		name.setMaxEms(5);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.RIGHT_OF, headLayout.getId());
		nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relaMiddle.addView(name, nameParams);

		content = new TextView(context);
		content.setId(15);
		content.setFocusable(false);
		content.setSingleLine(true);
		// A marquee scrolls only while its single-line view is selected, so setSelected(true)
		// together with setSingleLine is what starts the scroll without focus.
		content.setSelected(true);
		content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// Pressed and enabled both map to gray, so the message text keeps the same color when the
		// card is pressed.
		ColorStateList colorstate = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_enabled } }, new int[] {
						Color.GRAY, Color.GRAY });
		content.setTextColor(colorstate);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, name.getId());
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The message has no LEFT_OF rule toward the buttons, so this 52 dp right margin is the
		// only thing that bounds its width at the right edge.
		contentParams.setMargins(DisplayUtil.dip2px(context, 5), 0, DisplayUtil.dip2px(context, 52), 0);
		relaMiddle.addView(content, contentParams);

		relaagree = new RelativeLayout(context);
		relaagree.setId(19);
		agreeBtn = new TextView(context);
		agreeBtn.setText("同意");
		agreeBtn.setId(16);
		agreeBtn.setFocusable(false);
		agreeBtn.setTextColor(Color.WHITE);
		agreeBtn.setGravity(Gravity.CENTER_HORIZONTAL);
		agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		agreeBtn.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(context, "validate_agree_default.png",
				"validate_agree_pressed.png"));
		agreeBtn.setPadding(DisplayUtil.dip2px(context, 1), DisplayUtil.dip2px(context, 1), DisplayUtil.dip2px(context, 1),
				DisplayUtil.dip2px(context, 3));
		// These rules are later given to the relaagree wrapper, not to agreeBtn. The button sits
		// inside the wrapper at its default wrap-content size.
		RelativeLayout.LayoutParams agreeBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		agreeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		agreeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		agreeBtnParams.setMargins(0, 0, DisplayUtil.dip2px(context, 10), 0);
		relaagree.addView(agreeBtn);
		// The wrapper carries id 19 so that the refuse button can be placed BELOW it.
		relaMiddle.addView(relaagree, agreeBtnParams);

		refuseBtn = new TextView(context);
		refuseBtn.setTextColor(Color.WHITE);
		refuseBtn.setText("拒绝");
		refuseBtn.setId(17);
		refuseBtn.setFocusable(false);
		refuseBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		refuseBtn
				.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(context, "validate_refuse_default.png",
						"validate_refuse_pressed.png"));
		// Wider side padding than the agree button's 1 dp; the larger bottom padding (3 dp against
		// 1 dp) matches the agree button's.
		refuseBtn.setPadding(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 1), DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 3));
		RelativeLayout.LayoutParams refuseBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		refuseBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		refuseBtnParams.addRule(RelativeLayout.BELOW, relaagree.getId());
		// Right-aligned with the same 10 dp right margin as the agree wrapper, so the two buttons
		// share a right edge, with a 13 dp gap between them.
		refuseBtnParams.setMargins(0, DisplayUtil.dip2px(context, 13), DisplayUtil.dip2px(context, 10), 0);
		relaMiddle.addView(refuseBtn, refuseBtnParams);

		RelativeLayout.LayoutParams relaMiddleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the body under the top bar by the bar's id 20; without this rule both sections
		// would overlap at the top.
		relaMiddleParams.addRule(RelativeLayout.BELOW, relatop.getId());
		addView(relaMiddle, relaMiddleParams);

	}

	/**
	 * These getters return the views built in initView(), so a caller can set each message's
	 * picture, texts and button handling.
	 */
	public ImageView getHeadimage() {
		return headimage;
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getName() {
		return name;
	}

	public TextView getContent() {
		return content;
	}

	public TextView getRefuseBtn() {
		return refuseBtn;
	}

	public TextView getTime() {
		return time;
	}

	public TextView getAgreeBtn() {
		return agreeBtn;
	}

}
