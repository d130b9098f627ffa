/*
 * Builds one chat row in code that holds both sides at once: the friend's avatar, time and bubble
 * on the left, and the user's own avatar, time and bubble on the right. initView creates every
 * child, gives the RelativeLayout siblings fixed ids for their placement rules, and sets the
 * optional parts (the voice buttons, the picture images, the unread mark, the sending spinner and
 * the failed-send image) to GONE. The getters expose the children so the text, images and
 * visibility for each message can be set from outside. This class changes no visibility after
 * construction.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class ChatDetailsItemView extends RelativeLayout {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 朋友头像
	 */
	private ImageView friendheadimage;
	/**
	 * 朋友聊天消息时间
	 */
	private TextView friendchattime;

	/**
	 * 我的头像
	 */
	private ImageView myheadimage;
	/**
	 * 我的聊天消息时间
	 */
	private TextView mychattime;

	/**
	 * 朋友聊天语音消息的播放按钮
	 */
	private ImageView friendchatvoice;
	/**
	 * 朋友聊天消息布局
	 */
	private LinearLayout friendchatlayout;
	/**
	 * 朋友聊天消息
	 */
	private TextView friendchatdetails;
	/**
	 * 我的聊天语音消息的播放按钮
	 */
	private ImageView mychatvoice;
	/**
	 * 我的聊天消息布局
	 */
	private LinearLayout mychatlayout;
	/**
	 * 我的聊天消息内容
	 */
	private TextView mychatdetails;
	/**
	 * 我的消息发送状态
	 */
	private ImageView unsend;
	/**
	 * 发送中状态
	 */
	private ProgressBar onload;
	/**
	 * 我的聊天消息布局
	 */
	private LinearLayout mychatdetailslayout;

	/**
	 * 已读状态指示
	 */
	private ImageView unread;

	/**
	 * Picture views inside the two bubbles, both GONE until made visible through their getters.
	 */
	private ImageView friendPicImage;

	private ImageView myPicImage;

	/**
	 * Set at the start of initView; the drawables loaded through it come from loadResDrawable by
	 * asset name.
	 */
	private ImageCacheUtil imageCacheUtil;// 获取图像缓存工具类的单例

	public ChatDetailsItemView(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	private void initView() {

		// Only the values count here: fiveMargins is 5dp, tenMargins 10dp and chatdetailsMargins
		// 50dp.
		int fiveMargins = DisplayUtil.dip2px(context, 5);
		int tenMargins = DisplayUtil.dip2px(context, 10);
		int chatdetailsMargins = DisplayUtil.dip2px(context, 50);

		// Fetched before any drawable below is loaded through the field.
		imageCacheUtil = ImageCacheUtil.getInstance();
		// Both avatars are 45dp squares with 10dp margins on every side, so each takes 10 + 45 +
		// 10 = 65dp of width from its edge of the row.
		int headsize = DisplayUtil.dip2px(context, 45);
		// 朋友的头像容器
		FrameLayout friendHeadLayout;
		friendHeadLayout = new FrameLayout(context);
		friendHeadLayout.setBackgroundDrawable(imageCacheUtil
				.loadResDrawable(context, "head_cover.9.png"));
		// Ids 1, 2, 3, 5, 6 and 7 are the ones RelativeLayout rules in this row point at; each has
		// to stay distinct among this view's direct children.
		friendHeadLayout.setId(1);
		friendheadimage = new ImageView(context);
		ImageView coverImage = new ImageView(context);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.loadResDrawable(context, "head_top.9.png"));
		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The head image is added first and the cover second, so the head_top overlay draws over
		// the avatar.
		friendHeadLayout.addView(friendheadimage, headImageLp);
		friendHeadLayout.addView(coverImage, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams friendheadparam = new RelativeLayout.LayoutParams(
				headsize, headsize);
		friendheadparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		friendheadparam.setMargins(tenMargins, tenMargins, tenMargins,
				tenMargins);
		addView(friendHeadLayout, friendheadparam);
		// 朋友的消息发送时间
		friendchattime = new TextView(context);
		friendchattime.setTextColor(Color.GRAY);
		friendchattime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		friendchattime.setId(2);
		RelativeLayout.LayoutParams friendchattimeparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The friend's time sits right of the friend avatar, level with its top; the bubble goes
		// under the time, both starting at the avatar's right edge.
		friendchattimeparam.addRule(RelativeLayout.ALIGN_TOP,
				friendHeadLayout.getId());
		friendchattimeparam.addRule(RelativeLayout.RIGHT_OF,
				friendHeadLayout.getId());
		addView(friendchattime, friendchattimeparam);
		// 朋友消息布局
		friendchatlayout = new LinearLayout(context);
		// friendchatlayout is a horizontal LinearLayout, so its children line up in add order:
		// voice button, picture, text, then the line image.
		friendchatlayout.setGravity(Gravity.CENTER);
		friendchatlayout.setId(3);
		friendchatlayout.setBackgroundDrawable(imageCacheUtil
				.loadResDrawable(context, "friendchatbg_default.9.png"));
		RelativeLayout.LayoutParams friendchatlayoutparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		friendchatlayoutparam
				.addRule(RelativeLayout.BELOW, friendchattime.getId());
		friendchatlayoutparam.addRule(RelativeLayout.RIGHT_OF,
				friendHeadLayout.getId());
		addView(friendchatlayout, friendchatlayoutparam);
		// 朋友语音播放按钮
		friendchatvoice = new ImageView(context);
		// Starts GONE, so it takes no space in the bubble until made visible through
		// getFriendchatvoice().
		friendchatvoice.setAdjustViewBounds(true);
		friendchatvoice.setId(4);
		friendchatvoice.setVisibility(View.GONE);
		friendchatvoice.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams friendchatvoiceparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		friendchatvoiceparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		friendchatlayout.addView(friendchatvoice, friendchatvoiceparam);

		friendPicImage = new ImageView(context);
		friendPicImage.setVisibility(View.GONE);
		// setLayerType exists only from HONEYCOMB on, so the version check keeps the call off
		// older platforms, where the picture keeps its default drawing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			friendPicImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		RelativeLayout.LayoutParams friendPicImageparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		friendPicImageparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		friendchatlayout.addView(friendPicImage, friendPicImageparam);

		// 朋友聊天消息内容
		friendchatdetails = new TextView(context);
		// Width is capped at 11 ems, so a longer message wraps onto more lines instead of widening
		// the bubble.
		friendchatdetails.setMaxEms(11);
		friendchatdetails.setPadding(DisplayUtil.dip2px(context, 4), 0, 0, 0);
		friendchatdetails.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				context, "line.png"));
		friendchatdetails.setTextColor(Color.BLACK);
		friendchatdetails.setId(612);
		friendchatdetails.setGravity(Gravity.CENTER_VERTICAL);
		friendchatdetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		RelativeLayout.LayoutParams friendchatdetailsparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		friendchatdetailsparam.addRule(RelativeLayout.RIGHT_OF,
				friendchatvoice.getId());

		friendchatdetailsparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		friendchatlayout.addView(friendchatdetails, friendchatdetailsparam);
		// A line.png image added after the text, as the last child of the friend bubble.
		ImageView fline = new ImageView(context);

		fline.setImageDrawable(imageCacheUtil.loadResDrawable(context,
				"line.png"));
		RelativeLayout.LayoutParams flineparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		flineparam.addRule(RelativeLayout.RIGHT_OF, friendchatdetails.getId());
		friendchatlayout.addView(fline, flineparam);

		// Wrapper for the unread mark: aligned to both the top and the bottom of the friend bubble
		// and placed right of it, so it is as tall as the bubble and the mark centered inside it
		// lines up with the bubble's middle.
		RelativeLayout unreadLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams unreadLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		unreadLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				friendchatlayout.getId());
		unreadLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				friendchatlayout.getId());
		unreadLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				friendchatlayout.getId());
		addView(unreadLayout, unreadLayoutParams);
		// 消息是否阅读状态指示
		unread = new ImageView(context);
		unread.setImageDrawable(imageCacheUtil.loadResDrawable(context,
				"chat_unread.png"));
		// GONE until made visible through getUnread().
		unread.setVisibility(View.GONE);
		RelativeLayout.LayoutParams unreadParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		unreadParams.addRule(RelativeLayout.CENTER_VERTICAL);
		unreadLayout.addView(unread, unreadParams);

		// 我的头像
		FrameLayout myHeadLayout;
		myHeadLayout = new FrameLayout(context);
		myHeadLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				context, "head_cover.9.png"));
		myHeadLayout.setId(5);
		myheadimage = new ImageView(context);
		ImageView coverImage1 = new ImageView(context);
		coverImage1.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.loadResDrawable(context, "head_top.9.png"));
		FrameLayout.LayoutParams myheadImageLp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		myHeadLayout.addView(myheadimage, myheadImageLp);
		myHeadLayout.addView(coverImage1, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams myheadparam = new RelativeLayout.LayoutParams(
				headsize, headsize);
		// Mirror of the friend avatar on the right edge, with the same 45dp size and 10dp margins.
		myheadparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		myheadparam.setMargins(tenMargins, tenMargins, tenMargins, tenMargins);
		addView(myHeadLayout, myheadparam);
		// 我的消息发送时间
		mychattime = new TextView(context);
		mychattime.setTextColor(Color.GRAY);
		mychattime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		mychattime.setId(6);
		RelativeLayout.LayoutParams mychattimeparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mychattimeparam.addRule(RelativeLayout.ALIGN_TOP, myHeadLayout.getId());
		// The user's time stands left of the user's avatar, level with its top.
		mychattimeparam.addRule(RelativeLayout.LEFT_OF, myHeadLayout.getId());
		addView(mychattime, mychattimeparam);

		// 我的消息布局

		mychatdetailslayout = new LinearLayout(context);
		mychatdetailslayout.setId(7);
		mychatdetailslayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams mychatdetailslayoutparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This row holds, left to right, the sending spinner, the failed-send image and the user's
		// bubble, in the order they are added at the end of initView.
		mychatdetailslayoutparam.addRule(RelativeLayout.BELOW, mychattime.getId());
		mychatdetailslayoutparam.addRule(RelativeLayout.LEFT_OF, myHeadLayout.getId());
		// The 50dp left margin keeps a gap of at least 50dp between this row and the left edge of
		// the item.
		mychatdetailslayoutparam.leftMargin = chatdetailsMargins;
		addView(mychatdetailslayout, mychatdetailslayoutparam);

		mychatlayout = new LinearLayout(context);
		mychatlayout.setId(8);
		// Contents of the user's bubble gather at its right side and are vertically centered; they
		// line up in add order: text, line image, voice button, picture.
		mychatlayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mychatlayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				context, "mychatbg_default.9.png"));
		LinearLayout.LayoutParams mychatlayoutparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the bubble take any width left in the row after the spinner and the
		// failed-send image.
		mychatlayoutparam.weight = 1.0f;
		mychatdetails = new TextView(context);
		mychatdetails.setId(10);
		// Same 11-em cap as the friend text, with 4dp padding on both sides.
		mychatdetails.setMaxEms(11);
		mychatdetails.setPadding(DisplayUtil.dip2px(context, 4), 0, DisplayUtil
				.dip2px(context, 4), 0);
		mychatdetails
				.setTextColor(Color.BLACK);
		mychatdetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		RelativeLayout.LayoutParams mychatdetailsparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mychatdetailsparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mychatlayout.addView(mychatdetails, mychatdetailsparam);
		ImageView myline = new ImageView(context);
		myline.setImageDrawable(imageCacheUtil.loadResDrawable(context,
				"line.png"));
		RelativeLayout.LayoutParams mylineparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mylineparam.addRule(RelativeLayout.RIGHT_OF, mychatdetails.getId());
		mychatlayout.addView(myline, mylineparam);
		// myvoice播放按钮
		mychatvoice = new ImageView(context);
		mychatvoice.setId(9);
		mychatvoice.setVisibility(View.GONE);
		mychatvoice.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams mychatvoiceparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mychatvoiceparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mychatlayout.addView(mychatvoice, mychatvoiceparam);

		myPicImage = new ImageView(context);

		myPicImage.setAdjustViewBounds(true);
		myPicImage.setVisibility(View.GONE);
		// Same HONEYCOMB check as for the friend picture, since setLayerType is absent below that
		// level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			myPicImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		RelativeLayout.LayoutParams myPicImageparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		myPicImageparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mychatlayout.addView(myPicImage, myPicImageparam);

		// 发送中状态提示
		onload = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		// A small platform spinner that starts GONE and is shown through getOnload().
		onload.setVisibility(View.GONE);
		RelativeLayout.LayoutParams onloadparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 5dp right margin separates the spinner from the next item in the row.
		onloadparam.rightMargin=DisplayUtil.dip2px(context, 5);
		onloadparam.addRule(RelativeLayout.LEFT_OF, mychatlayout.getId());
		onloadparam.addRule(RelativeLayout.CENTER_VERTICAL);
		mychatdetailslayout.addView(onload, onloadparam);

		// 静态图片当显示发送失败状态指示
		unsend = new ImageView(context);
		unsend.setImageDrawable(imageCacheUtil.loadResDrawable(context,
				"chat_unsend.png"));
		unsend.setVisibility(View.GONE);
		LinearLayout.LayoutParams unsendparam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 5dp gap between the failed-send image and the bubble.
		unsendparam.rightMargin=fiveMargins;
		mychatdetailslayout.addView(unsend, unsendparam);

		// The bubble is added last so it ends up right of both status indicators.
		mychatdetailslayout.addView(mychatlayout, mychatlayoutparam);


	}

	/**
	 * Accessors return the views built in initView; each is non-null once the constructor returns.
	 */
	public ImageView getFriendheadimage() {
		return friendheadimage;
	}

	public TextView getFriendchattime() {
		return friendchattime;
	}

	public TextView getFriendchatdetails() {
		return friendchatdetails;
	}

	public ImageView getMyheadimage() {
		return myheadimage;
	}

	public TextView getMychattime() {
		return mychattime;
	}

	public TextView getMychatdetails() {
		return mychatdetails;
	}

	/**
	 * 获取发送中的进度条
	 */
	public ProgressBar getOnload() {
		return onload;
	}

	/**
	 * 获取发送失败的图片
	 */
	public ImageView getUnsend() {
		return unsend;
	}

	public ImageView getFriendchatvoice() {
		return friendchatvoice;
	}

	public LinearLayout getMychatlayout() {
		return mychatlayout;
	}

	public ImageView getMychatvoice() {
		return mychatvoice;
	}

	public LinearLayout getFriendchatlayout() {
		return friendchatlayout;
	}

	public ImageView getFriendPicImage() {
		return friendPicImage;
	}

	public ImageView getMyPicImage() {
		return myPicImage;
	}

	/**
	 * 获取是否已读的图标
	 */
	public ImageView getUnread() {
		return unread;
	}
}
