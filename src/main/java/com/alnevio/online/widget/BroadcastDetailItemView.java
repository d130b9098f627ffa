/*
 * Builds, entirely in code, one row of a broadcast detail list. The row has a header with an
 * avatar under a cover overlay, a name and a sex/age badge, then body text, a picture, a
 * timestamp, praise and comment counters, and two thin gray rules. The constructor calls initview
 * to create and lay out the children, then attaches the top-level ones to this RelativeLayout.
 * Callers use the getters to fill in text, images and icons. Children are positioned by
 * RelativeLayout rules that point at fixed integer ids from setId, so a rule only takes effect
 * while its anchor keeps that id and is a sibling in the same parent.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

/**
 * 广播详情
 */
public class BroadcastDetailItemView extends RelativeLayout{
	/**
	 * Green used for the pressed and selected states of the counter text.
	 */
	private int color;
	/**
	 * Shared by praiseNumber and commentNumber. Entries are matched in order and the first match
	 * wins. A pressed, enabled counter hits the first entry and is green, not gray. An enabled
	 * counter that is neither pressed nor selected falls through to the third entry and is gray.
	 */
	private ColorStateList colorStateList;

	/**
	 * Kept for initview, which builds every child with it.
	 */
	private Context context;
	private ImageView head;
	private TextView name;
	private TextView age;
	private ImageView sex;
	private LinearLayout sexageLinear;
	private TextView content;
	private ImageView contentImage;
	private TextView time;
	private ImageView commentImage;
	private TextView commentNumber;
	private ImageView praiseImage;
	private TextView praiseNumber;
	private LinearLayout statuLinear;

	private RelativeLayout relapraise;
	private RelativeLayout relacomment;

	private ImageView imageView;

	private View lineText;
	private View lineTx;
	private RelativeLayout rela;

	public BroadcastDetailItemView(Context context) {
		super(context);
		this.context = context;
		color = Color.argb(255, 117, 176, 8);
		colorStateList = new ColorStateList(
				new int[][] { { android.R.attr.state_pressed },
						{ android.R.attr.state_selected },
						{ android.R.attr.state_enabled } }, new int[] { color,
						color, Color.GRAY });
		// initview must run first. The getters return the fields it assigns, and before that they
		// are null, so the addView calls below would fail.
		initview();
		// Add order sets drawing order, with later children drawn above earlier ones. Rule anchors
		// are looked up by id at layout time, so they do not depend on this order.
		addView(getRela());
		addView(getContent());
		addView(getContentImage());
		addView(getTime());
		addView(getRelapraise());
		addView(getRelacomment());
		addView(getLineText());
		addView(getLineTx());
	}

	private void initview() {
		//头像
		FrameLayout headLayout = new FrameLayout(context);
		// The frame carries head_cover as its background. Its id 1 is the anchor that the name and
		// the sex/age badge are placed RIGHT_OF inside rela.
		headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_cover.9.png"));
		headLayout.setId(1);

		ImageView coverImage = new ImageView(context);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context,"head_top.9.png"));

		head = new ImageView(context);
		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// head goes in first and coverImage second, so the cover is drawn over the avatar.
		// Swapping the two calls would hide the overlay behind the picture.
		headLayout.addView(head, headImageLp);
		headLayout.addView(coverImage,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The avatar frame is square, using one value for width and height. With the 5 left margin
		// it ends at 50, and the 60 left inset of content, contentImage and time clears it by 10.
		int num = DisplayUtil.dip2px(context, 45);
		RelativeLayout.LayoutParams headparams = new RelativeLayout.LayoutParams(
				num, num);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int topMargin = DisplayUtil.dip2px(context, 8);
		int leftMargin = DisplayUtil.dip2px(context, 5);
		headparams.setMargins(leftMargin, topMargin, 0, 0);
		headLayout.setLayoutParams(headparams);

		//名字
		name = new TextView(context);
		name.setId(2);
		// The name gets its own darker green rather than the pressed color held in the color
		// field.
		name.setTextColor(Color.rgb(97, 148, 0));
		RelativeLayout.LayoutParams nameparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nameparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nameparams.addRule(RelativeLayout.RIGHT_OF, headLayout.getId());
		int num_name = DisplayUtil.dip2px(context, 6);
		int n_name = DisplayUtil.dip2px(context, 8);
		nameparams.setMargins(num_name, n_name, 0, 0);
		name.setLayoutParams(nameparams);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		//性别、年龄
		sex = new ImageView(context);
		LinearLayout.LayoutParams seximageparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sex.setLayoutParams(seximageparams);
		age = new TextView(context);
		age.setSingleLine();
		age.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		age.setTextColor(Color.WHITE);
		age.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		LinearLayout.LayoutParams ageparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// This margin is 1 raw pixel, not passed through dip2px like the other sizes.
		ageparams.leftMargin = 1;
		age.setLayoutParams(ageparams);
		//内容
		content = new TextView(context);
		content.setId(7);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		content.setTextColor(Color.BLACK);

		RelativeLayout.LayoutParams contentparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 90 is rela's id, assigned further down. The rule only stores the number, and
		// RelativeLayout looks it up among siblings during layout. The forward reference therefore
		// works as long as rela and content share this parent.
		contentparams.addRule(RelativeLayout.BELOW, 90);
		int n_content = DisplayUtil.dip2px(context, 60);
		int num_content = DisplayUtil.dip2px(context, 9);
		contentparams
				.setMargins(n_content, num_content, DisplayUtil.dip2px(
						context, 1), 0);
		content.setLayoutParams(contentparams);
		//图片
		contentImage = new ImageView(context);
		// Shows the image_loading bitmap until a caller sets the real picture through
		// getContentImage().
		contentImage.setImageBitmap(ImageCacheUtil.getInstance().loadResBitmap(context,"image_loading.png"));
		contentImage.setId(8);
		contentImage.setFocusable(false);

		RelativeLayout.LayoutParams contentimageparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// getContent() must already return the built view, which gives id 7 here. The same holds
		// for the later reads of getContentImage(), getPraiseImage(), getCommentImage(),
		// getRelacomment() and getRela(). Moving any of those views' creation below the line that
		// reads it would throw a NullPointerException.
		contentimageparams.addRule(RelativeLayout.BELOW, getContent().getId());
		int num_contentImage = DisplayUtil.dip2px(context, 6);
		int n_contentImage = DisplayUtil.dip2px(context, 60);
		contentimageparams.setMargins(n_contentImage, num_contentImage,
				0, 0);
		contentImage.setLayoutParams(contentimageparams);
		//点赞
		praiseImage = new ImageView(context);
		praiseImage.setFocusable(false);
		praiseImage.setId(23);

		RelativeLayout.LayoutParams praiseparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		praiseparams.addRule(RelativeLayout.BELOW, getContentImage().getId());
		praiseparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int num_praiseImage = DisplayUtil.dip2px(context, 3);
		praiseparams.setMargins(0, 0, num_praiseImage, 0);
		praiseImage.setLayoutParams(praiseparams);
		praiseNumber = new TextView(context);
		praiseNumber.setTextColor(colorStateList);
		praiseNumber.setId(14);

		RelativeLayout.LayoutParams praisenumberparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		praisenumberparams.addRule(RelativeLayout.BELOW, getContentImage()
				.getId());
		// praiseNumber and praiseImage both end up inside relapraise, so this anchor on id 23
		// resolves there and puts the count just right of its icon.
		praisenumberparams.addRule(RelativeLayout.RIGHT_OF,
				getPraiseImage().getId());
		praisenumberparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int num_praiseNumber = DisplayUtil.dip2px(context, 2);
		praisenumberparams.setMargins(0, num_praiseNumber, 0, 0);
		praiseNumber.setLayoutParams(praisenumberparams);

		commentImage = new ImageView(context);
		commentImage.setFocusable(false);
		commentImage.setId(16);
		RelativeLayout.LayoutParams commentimageparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		commentimageparams.addRule(RelativeLayout.BELOW, getContentImage()
				.getId());
		commentimageparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		commentimageparams.setMargins(0, DisplayUtil.dip2px(context, 3),
				DisplayUtil.dip2px(context, 3), DisplayUtil.dip2px(context, 5));
		commentImage.setLayoutParams(commentimageparams);

		commentNumber = new TextView(context);
		commentNumber.setTextColor(colorStateList);
		commentNumber.setId(10);
		RelativeLayout.LayoutParams commentNumberParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		commentNumberParams.addRule(RelativeLayout.BELOW, getContentImage()
				.getId());
		// Resolves inside relacomment, where commentImage (id 16) is a sibling of the count.
		commentNumberParams.addRule(RelativeLayout.RIGHT_OF,
				getCommentImage().getId());
		commentNumberParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int num_commentNumber = DisplayUtil.dip2px(context, 1);
		commentNumberParams.setMargins(0, num_commentNumber, 0, 0);
		commentNumber.setLayoutParams(commentNumberParams);

		// The badge lays out the sex icon, then the age text, centered. It is then placed RIGHT_OF
		// the avatar frame and BELOW name, both siblings inside rela.
		sexageLinear = new LinearLayout(context);
		sexageLinear.setOrientation(LinearLayout.HORIZONTAL);
		sexageLinear.setId(53);
		sexageLinear.setGravity(Gravity.CENTER);
		sexageLinear.addView(sex, seximageparams);
		sexageLinear.addView(age, ageparams);
		RelativeLayout.LayoutParams sexagelayoutparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int sexagenum = DisplayUtil.dip2px(context, 5);
		sexagelayoutparams.setMargins(sexagenum, sexagenum, 0, sexagenum);
		sexagelayoutparams.addRule(RelativeLayout.RIGHT_OF, headLayout.getId());
		sexagelayoutparams.addRule(RelativeLayout.BELOW, getName().getId());
		sexagelayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sexageLinear.setLayoutParams(sexagelayoutparams);

		statuLinear = new LinearLayout(context);
		statuLinear.setId(80);
		// Starts GONE, so it takes no room in the layout.
		statuLinear.setVisibility(View.GONE);
		RelativeLayout.LayoutParams linearparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// These margins are raw pixels, not passed through dip2px.
		linearparams.topMargin = 10;
		linearparams.rightMargin = 7;
		// A ViewGroup passes its pressed state down to its children. Without this override,
		// pressing the whole row would press this block and turn the counters green through
		// colorStateList. A release (pressed false) always passes through to super.
		relacomment = new RelativeLayout(context) {
			@Override
			public void setPressed(boolean pressed) {
				// If the parent is pressed, do not set to pressed.
				if (pressed && (getParent() instanceof View)
						&& ((View) getParent()).isPressed()) {
					return;
				}
				super.setPressed(pressed);
			}
		};

		relacomment.setId(41);
		relacomment.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
		RelativeLayout.LayoutParams commentparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		commentparams.addRule(RelativeLayout.BELOW, getContentImage().getId());
		commentparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		commentparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int num_comment = DisplayUtil.dip2px(context, 7);
		int n_comment = DisplayUtil.dip2px(context, 14);
		commentparams.setMargins(0, num_comment, n_comment, 0);
		relacomment.setLayoutParams(commentparams);
		relacomment.addView(getCommentNumber());
		relacomment.addView(getCommentImage());

		// Same guard as relacomment, so the praise and comment blocks each turn pressed only from
		// their own touch.
		relapraise = new RelativeLayout(context) {
			@Override
			public void setPressed(boolean pressed) {
				// If the parent is pressed, do not set to pressed.
				if (pressed && (getParent() instanceof View)
						&& ((View) getParent()).isPressed()) {
					return;
				}
				super.setPressed(pressed);
			}
		};
		relapraise.setId(42);
		relapraise.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
		RelativeLayout.LayoutParams relaPraiseParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		relaPraiseParams.addRule(RelativeLayout.BELOW, getContentImage().getId());
		relaPraiseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relaPraiseParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Also LEFT_OF relacomment (id 41), with a 68 right margin, to keep the praise block clear
		// of the comment block at the right edge.
		relaPraiseParams.addRule(RelativeLayout.LEFT_OF, getRelacomment()
				.getId());
		int num_relaPraiseParams = DisplayUtil.dip2px(context, 68);
		int n_relaPraiseParams = DisplayUtil.dip2px(context, 7);
		relaPraiseParams.setMargins(0, n_relaPraiseParams,
				num_relaPraiseParams, 0);
		relapraise.setLayoutParams(relaPraiseParams);
		// Left non-clickable here. A caller that wants praise taps must make getRelapraise()
		// clickable, for example by giving it a click listener.
		relapraise.setClickable(false);

		relapraise.addView(getPraiseImage());
		relapraise.addView(getPraiseNumber());
		imageView = new ImageView(context);
		imageView.setId(77);
		imageView.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "replay_arrow.png"));
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The anchor id 42 resolves only when imageView sits in the same parent as relapraise. The
		// constructor does not add it, so its placement depends on where a caller attaches it.
		imageViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, relapraise.getId());
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageViewParams.setMargins(0, DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 45), 0);
		imageView.setLayoutParams(imageViewParams);

		lineText = new View(context);
		lineText.setId(79);
		lineText.setBackgroundColor(Color.rgb(225, 225, 225));
		// Full-width rule, 2 raw pixels tall, placed below the praise block at the foot of the
		// row.
		RelativeLayout.LayoutParams lineTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 2);
		lineTextParams.addRule(RelativeLayout.BELOW, relapraise.getId());
		lineTextParams.setMargins(0, DisplayUtil.dip2px(context, 5), 0, 0);
		lineText.setLayoutParams(lineTextParams);

		time = new TextView(context);
		// Both states are gray, so the time text keeps its color when the row is pressed, unlike
		// the counters.
		ColorStateList colorstate = new ColorStateList(new int[][] {
				{ android.R.attr.state_pressed },
				{ android.R.attr.state_enabled } }, new int[] { Color.GRAY,
				Color.GRAY });
		time.setTextColor(colorstate);
		time.setId(9);
		time.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		RelativeLayout.LayoutParams timeparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		timeparams.addRule(RelativeLayout.BELOW, getContentImage().getId());
		timeparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		timeparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		timeparams
				.setMargins(DisplayUtil.dip2px(context, 60), 0, 0, 0);
		time.setLayoutParams(timeparams);

		// Groups the avatar, name and badge so the body can hang off a single anchor, id 90. Being
		// neither focusable nor clickable, it leaves touches to the row.
		rela = new RelativeLayout(context);
		rela.setId(90);
		RelativeLayout.LayoutParams relaparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rela.setLayoutParams(relaparams);
		rela.setFocusable(false);
		rela.setClickable(false);
		rela.addView(headLayout);
		rela.addView(getName());
		rela.addView(getSexageLinear());

		lineTx = new View(context);
		lineTx.setId(79);
		lineTx.setBackgroundColor(Color.rgb(225, 225, 225));
		RelativeLayout.LayoutParams lineTxParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 2);
		// getRela() is non-null here only because rela was created just above. This rule separates
		// the header from the body text.
		lineTxParams.addRule(RelativeLayout.BELOW, getRela().getId());
		lineTxParams.setMargins(0, DisplayUtil.dip2px(context, 7), 0, 0);
		lineTx.setLayoutParams(lineTxParams);
	}

	public View getLineText() {
		return lineText;
	}

	public View getLineTx() {
		return lineTx;
	}

	public RelativeLayout getRela() {
		return rela;
	}

	public LinearLayout getSexageLinear() {
		return sexageLinear;
	}

	public RelativeLayout getRelacomment() {
		return relacomment;
	}

	public RelativeLayout getRelapraise() {
		return relapraise;
	}

	/**
	 * Callers set the avatar on this view. It is drawn beneath coverImage inside the square frame.
	 */
	public ImageView getHead() {
		return head;
	}

	public TextView getName() {
		return name;
	}

	public TextView getAge() {
		return age;
	}

	public ImageView getSex() {
		return sex;
	}

	public TextView getContent() {
		return content;
	}

	/**
	 * Initially holds the image_loading placeholder.
	 */
	public ImageView getContentImage() {
		return contentImage;
	}

	public TextView getTime() {
		return time;
	}

	public TextView getCommentNumber() {
		return commentNumber;
	}

	public ImageView getCommentImage() {
		return commentImage;
	}

	public ImageView getPraiseImage() {
		return praiseImage;
	}

	/**
	 * Its text color follows colorStateList: green when pressed or selected, gray when enabled
	 * otherwise.
	 */
	public TextView getPraiseNumber() {
		return praiseNumber;
	}

	/**
	 * Not attached by the constructor. It must share a parent with getRelapraise() for its
	 * ALIGN_BOTTOM rule to apply.
	 */
	public ImageView getImageView() {
		return imageView;
	}

}
