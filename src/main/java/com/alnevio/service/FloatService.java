/*
 * Owns a floating window that sits on top of other apps, added and removed through WindowManager.
 * show() builds the FloatView once and attaches it folded, and hide() detaches it. Every click
 * goes through onClick, which first notifies observers, then folds or unfolds the window and may
 * start a social screen.
 */
package com.alnevio.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alnevio.SocialManager;
import com.alnevio.activity.SocialActivity;
import com.alnevio.online.global.Global;
import com.alnevio.online.widget.FloatView;

import java.util.Observable;

/**
 * The floating entry over the host app: a FloatView in a window of its own. Its button opens the
 * row of social, chat (the world hall) and message; observers are told each time it is used.
 */
public class FloatService extends Observable implements View.OnClickListener {

	private Context context;

	private WindowManager windowManager;

	private FloatView floatView;

	private WindowManager.LayoutParams layoutParams;

	/**
	 * Tracks whether floatView is attached. WindowManager throws when an attached view is added
	 * again, so show and hide both check this flag.
	 */
	private boolean isShow = false;

	public FloatService(Context context) {
		// The application context is kept, since the window can outlive whichever component
		// created this object.
		this.context = context.getApplicationContext();
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Shows the entry, folded, while Global.isShowFloat().
	 */
	public void show() {
		if (isShow || !Global.getInstance().isShowFloat()) {
			return;
		}
		if (floatView == null) {
			floatView = new FloatView(context);
			floatView.getSuspensionBtn().setOnClickListener(this);
			floatView.getLayoutSocial().setOnClickListener(this);
			floatView.getBtnSocial().setOnClickListener(this);
			floatView.getBtnAudio().setOnClickListener(this);
			floatView.getBtnMessage().setOnClickListener(this);
			// FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
			layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		}
		// Called before addView, while isShow is still false, so it only sets the size and never
		// updates a detached view.
		unfold(false);
		windowManager.addView(floatView, layoutParams);
		isShow = true;
	}

	public void hide() {
		if (isShow) {
			windowManager.removeView(floatView);
			isShow = false;
		}
	}

	/**
	 * Folded, the window holds the button; unfolded, it covers the screen with the row of three.
	 */
	private void unfold(boolean unfold) {
		floatView.getLayoutSocial().setVisibility(unfold ? View.VISIBLE : View.GONE);
		int size = unfold ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = size;
		layoutParams.height = size;
		if (isShow) {
			windowManager.updateViewLayout(floatView, layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		// Observable ignores notifyObservers unless setChanged has been called first.
		setChanged();
		notifyObservers();
		// Only the suspension button unfolds. Any other click, including one on the open row's
		// background, folds the window back.
		unfold(v == floatView.getSuspensionBtn());
		if (v == floatView.getBtnSocial()) {
			SocialManager.startSocial(context);
		} else if (v == floatView.getBtnAudio() || v == floatView.getBtnMessage()) {
			Bundle data = new Bundle();
			// The audio button sends tag 0 and the message button tag 1 under
			// SocialActivity.KEY_TAG.
			data.putInt(SocialActivity.KEY_TAG, v == floatView.getBtnAudio() ? 0 : 1);
			SocialManager.startSocialHome(context, data);
		}
	}
}
