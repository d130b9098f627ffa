/*
 * Builds one broadcast list row entirely in code: an avatar with a cover overlay, a name and a
 * sex/age badge in an inner header, then the posted text, a posted image, a comment counter, a
 * praise counter and a time stamp. The constructor prepares the shared counter color list and a
 * state-list background, then runs initview, which creates each child, gives it the fixed id that
 * RelativeLayout rules point at, and adds it. Later rules read earlier children's ids through the
 * getters, so the creation order inside initview matters. The getters hand the children out so the
 * row's content can be filled in from outside.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageUtil;
import com.zz.sdk2.R;

public class BroadcastItemView extends RelativeLayout {
	/**
	 * Child views kept as fields so the getters can return them; every one is assigned in
	 * initview, so each is non-null once the constructor has returned.
	 */
	private RelativeLayout rela, relacomment, relapraise;
	private ImageView head, commentImage, praiseImage, sex;
	private TextView name, age, content, time, commentNumber, praiseNumber;
	private LinearLayout sexageLinear;
	private ImageView contentImage;
	private Context context;
	/**
	 * Text colors for the comment and praise counters: a pressed or selected view gets color, any
	 * other enabled view gets gray; ColorStateList takes the first matching row, so pressed wins
	 * over the others.
	 */
	private ColorStateList colorStateList;
	private int color;

	public BroadcastItemView(Context context) {
		super(context);
		this.context = context;
		// Must be set before the color list below, which reads it for both its pressed and
		// selected rows.
		color = Color.argb(255, 117, 176, 8);
		colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },
				new int[] { android.R.attr.state_enabled }, }, new int[] {
				color, color, Color.GRAY });
		// The row background comes from ImageUtil.getStateListDrawable with white and
		// PublicConstant.DEFAULT_BACKGROUD_COLOR; which state gets which color is decided inside
		// that helper.
		this.setBackgroundDrawable(ImageUtil.getStateListDrawable(Color.WHITE,
				PublicConstant.DEFAULT_BACKGROUD_COLOR));
		// Padding is set after initview; the 5dp bottom padding then lifts every bottom-aligned
		// child, such as the time, off the row's lower edge.
		initview();
		this.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
	}

	private void initview() {

		rela = new RelativeLayout(context);
		// Id 90 is the anchor that content's BELOW rule names further down; content and rela are
		// siblings in this view, so changing this id means changing that rule too.
		rela.setId(90);
		LayoutParams relaparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rela.setLayoutParams(relaparams);
		rela.setFocusable(false);
		rela.setClickable(false);

		FrameLayout headLayout;
		headLayout = new FrameLayout(context);
		// Avatar frame: the cover drawable is the frame background, the head image fills it, and
		// the head_top image is stacked above the head because it is added second.
		headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.loadResDrawable(context, "head_cover.9.png"));
		headLayout.setId(1);
		ImageView coverImage = new ImageView(context);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.loadResDrawable(context, "head_top.9.png"));
		head = new ImageView(context);
		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		headLayout.addView(head, headImageLp);
		headLayout.addView(coverImage, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The avatar is a 45dp square with a 5dp left and 8dp top margin, so its right edge sits 5
		// + 45 = 50dp from the row's left edge.
		int num = DisplayUtil.dip2px(context, 45);
		LayoutParams headparams = new LayoutParams(num, num);
		headparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int topMargin = DisplayUtil.dip2px(context, 8);
		int leftMargin = DisplayUtil.dip2px(context, 5);
		headparams.setMargins(leftMargin, topMargin, 0, 0);
		rela.addView(headLayout, headparams);

		// 姓名
		name = new TextView(context);
		name.setId(2);
		// The name is drawn in rgb(97, 148, 0) rather than the field color, while the
		// counters use the field's argb(255, 117, 176, 8).
		name.setTextColor(Color.rgb(97, 148, 00));
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams nameparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		nameparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nameparams.addRule(RelativeLayout.RIGHT_OF, headLayout.getId());
		nameparams.addRule(RelativeLayout.ALIGN_TOP, headLayout.getId());
		// A 6dp gap after the avatar puts the name's left edge at 50 + 6 = 56dp from the row's
		// left.
		int num_name = DisplayUtil.dip2px(context, 6);
		nameparams.setMargins(num_name, 0, 0, 0);
		rela.addView(name, nameparams);
		// Horizontal badge holding the sex icon followed by the age text, centered inside, placed
		// right of the avatar and under the name.
		sexageLinear = new LinearLayout(context);
		sexageLinear.setOrientation(LinearLayout.HORIZONTAL);
		sexageLinear.setId(53);
		sexageLinear.setGravity(Gravity.CENTER);
		sex = new ImageView(context);
		LinearLayout.LayoutParams seximageparams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sexageLinear.addView(sex, seximageparams);

		age = new TextView(context);
		age.setSingleLine();// 设置单行
		age.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		age.setTextColor(Color.WHITE);
		age.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		LinearLayout.LayoutParams ageparams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This margin is 1 raw pixel, not passed through dip2px, so unlike the other margins it
		// does not scale with screen density.
		ageparams.leftMargin = 1;
		sexageLinear.addView(age, ageparams);

		LayoutParams sexagelayoutparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int sexagenum = DisplayUtil.dip2px(context, 5);
		sexagelayoutparams.setMargins(sexagenum, 0, 0, sexagenum);
		sexagelayoutparams.addRule(RelativeLayout.RIGHT_OF, headLayout.getId());
		// getName() must already return the name view here, so the name block has to stay above
		// this one.
		sexagelayoutparams.addRule(RelativeLayout.BELOW, getName().getId());
		sexagelayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sexagelayoutparams.addRule(RelativeLayout.ALIGN_BASELINE,
				headLayout.getId());
		rela.addView(sexageLinear, sexagelayoutparams);

		// The header group becomes the row's first child; content, the posted image and the bottom
		// line all stack beneath it.
		addView(rela);
		// 发布内容
		content = new TextView(context);
		content.setId(7);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		content.setTextColor(Color.BLACK);
		LayoutParams contentparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentparams.addRule(RelativeLayout.BELOW, 90);
		// A 55dp left margin is 5dp past the avatar's 50dp right edge, so the text column starts
		// just right of the avatar; the posted image and the time use the same 55dp indent.
		int n_content = DisplayUtil.dip2px(context, 55);
		int num_content = DisplayUtil.dip2px(context, 9);
		contentparams.setMargins(n_content, num_content, 0, 0);
		addView(content, contentparams);
		// 发布图片
		contentImage = new ImageView(context);
		// Starts out showing the image_loading placeholder bitmap until another bitmap is set
		// through getContentImage().
		contentImage.setImageBitmap(ImageCacheUtil.getInstance().loadResBitmap(context, "image_loading.png"));
		contentImage.setId(8);
		contentImage.setFocusable(false);
		LayoutParams contentimageparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentimageparams
				.addRule(RelativeLayout.BELOW, getContent().getId());
		int num_contentImage = DisplayUtil.dip2px(context, 6);
		int n_contentImage = DisplayUtil.dip2px(context, 55);
		contentimageparams.setMargins(n_contentImage, num_contentImage, 0, 0);
		addView(contentImage, contentimageparams);

		// 评论view
		relacomment = new RelativeLayout(context) {
			// Drops a press that arrives while the parent row is already pressed, so touching the
			// row does not switch this group's counter to its pressed color; a release (false)
			// always passes through to super.
			@Override
			public void setPressed(boolean pressed) {
				if (pressed
						&& getParent() instanceof View
						&& ((View) getParent()).isPressed()) {
					return;
				}
				super.setPressed(pressed);
			}
		};
		relacomment.setId(41);
		commentImage = new ImageView(context);
		commentImage.setFocusable(false);
		commentImage.setId(16);
		RelativeLayout.LayoutParams commentimageparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The comment icon is pinned to the group's bottom with a 3dp right margin before the
		// counter.
		commentimageparams.addRule(RelativeLayout.BELOW,
				getContentImage().getId());
		commentimageparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int num_commentImage = DisplayUtil.dip2px(context, 3);
		commentimageparams.setMargins(0, 0, num_commentImage, 0);
		relacomment.addView(commentImage, commentimageparams);

		commentNumber = new TextView(context);
		// Shares colorStateList with praiseNumber, so both counters change color under the same
		// states.
		commentNumber.setTextColor(colorStateList);
		commentNumber.setId(10);
		RelativeLayout.LayoutParams commentNumberParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		commentNumberParams.addRule(RelativeLayout.BELOW,
				getContentImage().getId());
		commentNumberParams.addRule(RelativeLayout.RIGHT_OF,
				getCommentImage().getId());
		commentNumberParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int num_commentNumber = DisplayUtil.dip2px(context, 1);
		commentNumberParams.setMargins(0, num_commentNumber, 0, 0);
		relacomment.addView(commentNumber, commentNumberParams);

		RelativeLayout.LayoutParams commentparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		commentparams.addRule(RelativeLayout.BELOW, getContentImage().getId());
		// The comment group sits at the row's right edge, 14dp in from it and 7dp below the posted
		// image.
		commentparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int num_comment = DisplayUtil.dip2px(context, 7);
		int n_comment = DisplayUtil.dip2px(context, 14);
		commentparams.setMargins(0, num_comment, n_comment, 0);
		addView(relacomment, commentparams);

		relapraise = new RelativeLayout(context) {
			// Same press filter as the comment group, so pressing the row also leaves the praise
			// counter in its unpressed color.
			@Override
			public void setPressed(boolean pressed) {
				if (pressed
						&& getParent() instanceof View
						&& ((View) getParent()).isPressed()) {
					return;
				}
				super.setPressed(pressed);
			}
		};
		relapraise.setId(42);
		// Left non-clickable here, and its pressed state is reset to false before any child is
		// added.
		relapraise.setClickable(false);
		relapraise.setPressed(false);
		// Keyed tag stored under R.id.small, readable later with getTag(R.id.small) on the view
		// from getRelapraise().
		relapraise.setTag(R.id.small, "赞");
		praiseImage = new ImageView(context);
		praiseImage.setFocusable(false);
		praiseImage.setId(23);
		LayoutParams praiseparams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		praiseparams.addRule(RelativeLayout.BELOW, getContentImage().getId());
		int num_praiseImage = DisplayUtil.dip2px(context, 3);
		praiseparams.setMargins(0, 0, num_praiseImage,
				DisplayUtil.dip2px(context, 5));
		relapraise.addView(praiseImage, praiseparams);

		praiseNumber = new TextView(context);
		praiseNumber.setTextColor(colorStateList);
		praiseNumber.setId(14);
		LayoutParams praisenumberparams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		praisenumberparams.addRule(RelativeLayout.BELOW, getContentImage()
				.getId());
		praisenumberparams.addRule(RelativeLayout.RIGHT_OF, getPraiseImage()
				.getId());
		praisenumberparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int num_praiseNumber = DisplayUtil.dip2px(context, 2);
		praisenumberparams.setMargins(0, num_praiseNumber, 0, 0);
		relapraise.addView(praiseNumber, praisenumberparams);

		RelativeLayout.LayoutParams relaPraiseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relaPraiseParams
				.addRule(RelativeLayout.BELOW, getContentImage().getId());
		relaPraiseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relaPraiseParams.addRule(RelativeLayout.LEFT_OF, getRelacomment()
				.getId());
		// A 72dp right margin keeps the praise group clear of the comment group, which itself sits
		// 14dp from the right edge.
		int num_relaPraiseParams = DisplayUtil.dip2px(context, 72);
		int n_relaPraiseParams = DisplayUtil.dip2px(context, 7);
		relaPraiseParams
				.setMargins(0, n_relaPraiseParams, num_relaPraiseParams, 0);
		addView(relapraise, relaPraiseParams);

		// 时间
		time = new TextView(context);
		// Gray in both the pressed and the enabled state, so the time keeps the same color when
		// the row is pressed.
		ColorStateList colorstate = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_enabled } }, new int[] {
				Color.GRAY, Color.GRAY });
		time.setTextColor(colorstate);
		time.setId(9);
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		LayoutParams timeparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		timeparams.addRule(RelativeLayout.BELOW, getContentImage().getId());
		timeparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The time sits on the bottom line at the left, under the posted image, at the same 55dp
		// indent as the text.
		timeparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		timeparams.setMargins(DisplayUtil.dip2px(context, 55), 0, 0, 0);
		addView(time, timeparams);
	}

	/**
	 * Accessors for the child views; each returns the instance created in initview and is non-null
	 * after construction.
	 */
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

	public TextView getPraiseNumber() {
		return praiseNumber;
	}

}
