/*
 * Builds a rotating advertisement banner: a ViewFlipper holds one image page per AdvInfo and moves
 * to the next page every three seconds with a slide-and-fade transition. The constructor stores
 * the list and lets initUI create and fill the flipper, then pins the flipper to the bottom of
 * this layout. The whole view starts GONE, so nothing shows until a caller makes it visible.
 * Touches on the flipper go to a GestureDetector whose callbacks, all implemented here, never
 * change the page.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.alnevio.online.domain.AdvInfo;
import com.alnevio.online.utils.ImageCacheUtil;

import java.util.ArrayList;

/**
 * 类说明:广告页面
 */

public class AdsView extends RelativeLayout implements GestureDetector.OnGestureListener,
		View.OnTouchListener, GestureDetector.OnDoubleTapListener {

	private Context context;
	private ViewFlipper viewFlipper;
	/**
	 * Must be non-null before initUI runs, because initUI reads its size; an empty list gives a
	 * flipper with no pages.
	 */
	private ArrayList<AdvInfo> advList;
	private GestureDetector mGestureDetector;

	public AdsView(Context _context, ArrayList<AdvInfo> advs) {
		super(_context);

		this.setVisibility(View.GONE);

		context = _context;

		advList = advs;

		initUI();

		// Built after initUI because the flipper it positions only exists once initUI has run.
		LayoutParams rela_view = new LayoutParams(LayoutParams.MATCH_PARENT,
				150);
		rela_view.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(viewFlipper, rela_view);
	}

	public void initUI() {

		viewFlipper = new ViewFlipper(context);
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setClickable(true);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 300);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		for (int i = 0; i < advList.size(); i++) {
			RelativeLayout linearroot = new RelativeLayout(context);
			ImageView image = new ImageView(context);
			LayoutParams imageParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Each entry's icon string is passed to loadResDrawable as a resource file name, and
			// the image is pinned to the right edge of its page.
			image.setImageDrawable(ImageCacheUtil.getInstance().loadResDrawable(
					context, advList.get(i).getIconUrl()));
			linearroot.addView(image, imageParams);
			viewFlipper.addView(linearroot, lp);
		}

		viewFlipper.setAutoStart(true);// 设置自动滚动

		viewFlipper.setFlipInterval(3000);// 设置时间间隔

		viewFlipper.startFlipping();// 开始广告

		AnimationSet animationInSet = new AnimationSet(true);
		// The incoming page moves from one parent width to the left into place over 3000 ms, the
		// same as the flip interval, so a slide lasts a whole cycle.
		TranslateAnimation inAnima = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inAnima.setDuration(3000);
		animationInSet.addAnimation(inAnima);
		AlphaAnimation alphaInAnimation = new AlphaAnimation(1.0f, 1.0f);
		alphaInAnimation.setDuration(500);
		animationInSet.addAnimation(alphaInAnimation);
		viewFlipper.setInAnimation(animationInSet);

		// 旧消失动画效果
		AnimationSet animationOutSet = new AnimationSet(true);
		TranslateAnimation outAnima = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outAnima.setDuration(3000);
		animationOutSet.addAnimation(outAnima);
		// The outgoing page slides to the right and fades from opaque to transparent during the
		// first 500 ms of its move.
		AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaOutAnimation.setDuration(500);
		animationOutSet.addAnimation(alphaOutAnimation);
		viewFlipper.setOutAnimation(animationOutSet);

		// Because this class also implements OnDoubleTapListener, the detector registers it for
		// double-tap callbacks as well.
		mGestureDetector = new GestureDetector(AdsView.this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Returning true consumes every touch, so the flipper does not process the event itself.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A fling is reported as handled but does not change the page.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		for (int i = 0; i < advList.size(); i++) {

		}
		return false;
	}

}
