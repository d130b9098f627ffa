/*
 * Runs the menu's open and close effects with view animations. Every item and the background scale
 * and fade between nothing and full size from a bottom corner, while the menu button spins one
 * full turn. On closing, views keep their end state until a posted clear hides them. The button's
 * animation is always cleared when its turn ends.
 */
package com.alnevio.online.widget.anima;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.alnevio.online.widget.MainMenuView;

/**
 * Opening and closing of MainMenuView: the items and their background grow out of the menu
 * button's corner, or shrink back into it and hide, while the button turns once. The button holds
 * its animation only while it runs, so MainMenuView takes clicks again once it ends.
 */
public class MenuAnimations {

	public static void startOpenAnimation(ImageView[] items, ImageView bg, ImageView menuBtn,
			int orientation, long durationMillis) {
		animate(items, bg, menuBtn, orientation, durationMillis, true);
	}

	public static void startCloseAnimation(ImageView[] items, ImageView bg, ImageView menuBtn,
			int orientation, long durationMillis) {
		animate(items, bg, menuBtn, orientation, durationMillis, false);
	}

	private static void animate(ImageView[] items, ImageView bg, final ImageView menuBtn, int orientation,
			long durationMillis, boolean open) {
		// The menu button sits in the bottom-left corner for SHOW_LEFT and bottom-right otherwise.
		float pivotX = orientation == MainMenuView.SHOW_LEFT ? 0f : 1f;
		for (ImageView item : items) {
			show(item, pivotX, durationMillis, open);
		}
		show(bg, pivotX, durationMillis, open);

		// Opening turns clockwise and closing counter-clockwise, both about the button's centre,
		// so the button ends where it started.
		RotateAnimation rotate = new RotateAnimation(0, open ? 360 : -360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setAnimationListener(new EndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// The button stays visible; the clear only drops the finished animation.
				clearLater(menuBtn, View.VISIBLE);
			}
		});
		menuBtn.startAnimation(rotate);
	}

	private static void show(final View view, float pivotX, long durationMillis, final boolean open) {
		float from = open ? 0f : 1f;
		float to = open ? 1f : 0f;
		AnimationSet set = new AnimationSet(true);
		// pivotY 1f anchors the scale at the bottom edge and pivotX at the button's side, so views
		// grow from that corner and shrink back toward it.
		set.addAnimation(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, pivotX,
				Animation.RELATIVE_TO_SELF, 1f));
		// AnimationSet(true) gives scale and alpha one shared interpolator, and setDuration gives
		// them the same length.
		set.addAnimation(new AlphaAnimation(from, to));
		set.setDuration(durationMillis);
		// Closing keeps the shrunk state until the view is hidden at the end.
		set.setFillAfter(!open);
		set.setAnimationListener(new EndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Opening needs no clean-up: without fill-after the view ends in its normal
				// full-size state.
				if (!open) {
					clearLater(view, View.INVISIBLE);
				}
			}
		});
		// The view is made visible before the animation starts, so a view hidden by an earlier
		// close shows its growth.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(set);
	}

	/** Clearing inside onAnimationEnd is not safe while the view is drawing, so it is posted. */
	private static void clearLater(final View view, final int visibility) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.clearAnimation();
				view.setVisibility(visibility);
			}
		});
	}

	private abstract static class EndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
