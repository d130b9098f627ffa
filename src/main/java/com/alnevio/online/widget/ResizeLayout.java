/*
 * A LinearLayout that forwards its size changes and its detachment from the window to optional
 * listeners set by the caller. Each callback fires only while a listener is set; passing null to a
 * setter turns that callback off.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Descriptions: 改变大小，移除的时候改变layout的状态
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener onResizeListener;
	/**
	 * 在移除该View的时候回调
	 */
	private OnDetachListener onDetachListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	public void setOnDetachListener(OnDetachListener onDetachListener) {
		this.onDetachListener = onDetachListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// w and h are the new size, and oldw and oldh the previous one; the old values are 0 on
		// the first layout after the view is added.
		if (null != onResizeListener) {
			onResizeListener.onResize(w, h, oldw, oldh);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The listener is called before the superclass detach handling runs.
		if (null != onDetachListener) {
			onDetachListener.onDetach();
		}
		super.onDetachedFromWindow();
	}

	public interface OnDetachListener {
		public void onDetach();
	}

	/**
	 * Descriptions: 改变大小监听器
	 */
	public interface OnResizeListener {
		public void onResize(int w, int h, int oldw, int oldh);
	}

}
