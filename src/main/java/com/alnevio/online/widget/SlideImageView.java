/*
 * An image view that works as a slide-in delete button for list rows. appear() reveals it from the
 * right, moves the registered content views to its left and hides a companion view. disappear()
 * slides it out and restores those views. A background thread steps left, the x from which onDraw
 * clips the bitmap, and requests redraws. Static fields, shared by every instance, track the last
 * shown button and whether one is showing or animating. The first appear or disappear hooks the
 * list view's touch listener, so setListView, setDisappearWithView and both bitmaps must be set
 * first.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SlideImageView extends ImageView {

	/**
	 * 一个仿IOS7 滑动删除的类
	 */

	private ArrayList<View> contentView;
	private ArrayList<Integer> contentViewWidth;

	/**
	 * The last shown button, shared across instances; it is cleared when that button is detached.
	 */
	private static SlideImageView preDelButton;
	private static boolean isAniming = false;
	private static boolean isShowing = false;
	/**
	 * width and height are static and measured only once, by the first instance that runs init;
	 * every instance then uses them.
	 */
	private static boolean classfirst = true;

	private final int AnimDuration = 300;

	private Paint paint;
	private View disappearWithView;
	private Rect rectExist;
	private Rect viewRect;
	
	private Bitmap normalBM;
	private Bitmap pressBM;
	private static int width;
	private static int height;

	/**
	 * The x at which drawing starts: width means fully hidden, and 0 means fully shown.
	 */
	private int left = 0;

	private boolean first = true;
	private boolean pressed = false;
	

	private ListView listView;

	public SlideImageView(Context context) {

		super(context);
		contentView = new ArrayList<View>();
		contentViewWidth = new ArrayList<Integer>();
		paint = new Paint();
		rectExist = new Rect();
		viewRect = new Rect();
		// Content views refer to this id with LEFT_OF in leftCompress.
		setId(321);
	}

	/**
	 * Must run after layout, since getWidth and getHeight return 0 before then.
	 */
	private void init() {
		// 需要在要执行的UI访问里面

		if (classfirst) {
			classfirst = false;
			width = getWidth();

			height = getHeight();
			
		}
		if (first) {
			setLVTouch();
			viewRect.set(0, 0, width, height);
			first = false;
			left = width;
			setBackgroundColor(0);

			// Pins this view to the measured size. The parent must give RelativeLayout params, or
			// the cast throws.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);

		}
		for (int i = 0; i < contentView.size(); i++) {
			contentViewWidth.add(contentView.get(i).getWidth());
		}

	}

	/**
	 * 显示此view，并压缩被压缩的view
	 */
	public void appear() {
		init();
		if (isShowing || isAniming) {
			return;
		}
		isShowing = true;
		isAniming = true;
		
		final int w = getWidth();
		if (null != preDelButton) {
			preDelButton.disappear();
		}
		preDelButton = SlideImageView.this;

		setVisibility(View.VISIBLE);
		disappearWithView.setVisibility(View.INVISIBLE);
		
		setVisibility(View.VISIBLE);
		invalidate();
		
		for (int i = 0; i < contentView.size(); i++) {
			leftCompress(contentView.get(i), contentViewWidth.get(i));
		}
		// Moves left by 1 px per step and sleeps AnimDuration / w ms. For example, 300 / 100 gives
		// 3 ms for a 100 px button, so the slide lasts about AnimDuration.
		new Thread(new Runnable() {
			public void run() {
				// 删除按钮划出屏幕的步长
				int WidthPlus = 1;

				while (left > 0) {
					left -= WidthPlus;
					// postInvalidate is used because this loop runs off the UI thread.
					postInvalidate();
					try {
						Thread.sleep(AnimDuration / w);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isAniming = false;
			}
		}).start();
		
	}

	/**
	 * 将此view收回
	 */
	public void disappear() {
		init();

		// Only a shown, idle button can be hidden.
		if (!isShowing || isAniming) {
			return;
		}
		disappearWithView.setVisibility(View.VISIBLE);

		isAniming = true;
		final int w = getWidth();
		new Thread(new Runnable() {
			public void run() {

				while (left < w) {
					left++;
					// The redraw and the final GONE run on the UI thread through post; GONE is set
					// when the posted check sees left equal to w.
					post(new Runnable() {
						public void run() {
							invalidate();
							if (left == w) {
								setVisibility(View.GONE);
							}
						}
					});
					try {
						Thread.sleep(AnimDuration / w);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// leftRestore changes the params on this thread but applies them on the UI thread
				// through post.
				for (int i = 0; i < contentView.size(); i++) {
					leftRestore(contentView.get(i));
				}
				isAniming = false;
				isShowing = false;
			}
		}).start();

	}

	public SlideImageView getPreDelButton() {
		return preDelButton;
	}

	/**
	 * 将被压缩view排到此view的左侧
	 * 
	 * @param contentView
	 * @param w
	 */
	private void leftCompress(final View contentView, int w) {
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView
				.getLayoutParams();
		// LEFT_OF this view's id places the content view just left of the button.
		lp.addRule(RelativeLayout.LEFT_OF, SlideImageView.this.getId());
		post(new Runnable() {
			public void run() {
				contentView.setLayoutParams(lp);
				contentView.invalidate();
			}
		});

	}

	private void leftRestore(final View contentView) {
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView
				.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Resets the width to WRAP_CONTENT and anchors the view left of the companion view again,
		// which therefore needs an id.
		lp.addRule(RelativeLayout.LEFT_OF, disappearWithView.getId());
		contentView.post(new Runnable() {
			public void run() {
				contentView.setLayoutParams(lp);
				contentView.invalidate();
			}
		});

	}
	
	public boolean isShowing(){
		return isShowing;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the last shown button clears the shared state; detaching any other instance leaves
		// it untouched.
		if (preDelButton == this) {
			preDelButton = null;
			isShowing = false;
		}
	}

	private void setLVTouch() {
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a button is showing, any touch on the list hides it and is consumed, so
				// that touch does not reach the list.
				if (isShowing) {
					if (null != preDelButton) {
						preDelButton.disappear();
						
					}
					return true;
				}

				return false;
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// pressed selects which bitmap onDraw uses.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				pressed = false;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				invalidate();
				break;
		}
		return super.onTouchEvent(event);
	}

	// ///////////////////////////////////////////
	// ///////////////以下set方法//////////////////
	// ///////////////////////////////////////////
	public void setBackgroundBitmap_Normal(Bitmap bitmap) {
		this.normalBM = bitmap;
	}

	public void setBackgroundBitmap_Press(Bitmap bitmap) {
		this.pressBM = bitmap;
	}

	public void setDisappearWithView(View v) {
		disappearWithView = v;
	}

	public void setListView(ListView lv) {
		listView = lv;
	}

	/**
	 * Returns to the hidden state at once, with no animation, then resets the last shown button as
	 * well if it is another instance. It leaves the static isShowing and isAniming flags
	 * unchanged.
	 */
	public void reset() {
		for (int i = 0; i < contentView.size(); i++) {
			leftRestore(contentView.get(i));
		}
		setVisibility(View.INVISIBLE);

		disappearWithView.setVisibility(View.VISIBLE);
		left = width;

		if (null!=preDelButton&&preDelButton != this) {
			preDelButton.reset();
		}
	}

	public void setBeCompressedView(View... view) {
		for (int i = 0; i < view.length; i++) {
			contentView.add(view[i]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clips to x >= left, so only the rightmost width - left px of the full-size bitmap show.
		// For example, with width 120 and left 80, the rightmost 40 px show.
		rectExist.set(left, 0, width, height);

		canvas.clipRect(rectExist);
		if (pressed) {

			canvas.drawBitmap(pressBM, null, viewRect, paint);
		} else {

			canvas.drawBitmap(normalBM, null, viewRect, paint);
		}
	}
}
