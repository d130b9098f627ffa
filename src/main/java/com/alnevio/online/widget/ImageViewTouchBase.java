/*
 * Draws one drawable through a matrix made of two parts. mBaseMatrix fits the drawable centred
 * into the view and is rebuilt on layout and whenever the drawable is set; mSuppMatrix holds the
 * user's pinch zoom and pan. applyMatrix multiplies them into mDisplayMatrix and adds a correcting
 * translation to both, so the image cannot drift off screen. Every touch goes to a
 * ScaleGestureDetector for zoom, and panning follows the movement of the fingers' centre.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its drawable (a bitmap or a playing GifDrawable) into the view and, while
 * enabled, zooms it with two fingers (up to four times) and pans the zoomed image with one.
 */
public class ImageViewTouchBase extends ImageView {

	private static final float MAX_SCALE = 4f;

	/** Fits the drawable into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and pan on top of mBaseMatrix. */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Base times supplementary, handed to setImageMatrix.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array for reading matrix values.
	 */
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Centre of the pointers in the previous event.
	 */
	private float mLastX, mLastY;
	/**
	 * Pointer count in the previous event; a change means the centre jumped.
	 */
	private int mLastPointerCount;

	public ImageViewTouchBase(Context context) {
		super(context);
		// With MATRIX, drawing follows setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// getScale reads mSuppMatrix only, so 1 means the fitted size.
						float scale = getScale();
						// Clamped to 1 through MAX_SCALE: at 3.5 a factor of 1.5 targets 4,
						// applied as 4 / 3.5, about 1.14, around the focus point.
						float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(),
								detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
	}

	/**
	 * Shows drawable fitted into the view; with reset, any zoom and pan of the previous image is
	 * dropped.
	 */
	public void setImageDrawableResetBase(Drawable drawable, boolean reset) {
		setImageDrawable(drawable);
		if (reset) {
			mSuppMatrix.reset();
		}
		// The base is refitted to the new drawable; without reset the previous zoom and pan carry
		// over onto it.
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A new size changes the fit, so base and display are rebuilt.
		if (changed) {
			updateBaseMatrix();
			applyMatrix();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only X is read; zooming always scales both axes by the same factor.
		return mValues[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout, or for a drawable with no intrinsic size, the base stays the identity.
		if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER keeps the aspect ratio and centres: a 400x200 image in a 1000x1000 view scales by
		// 2.5 to 1000x500, starting 250 down.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
	}

	/** Keeps the image on screen: centred where it is smaller than the view, edge to edge where larger. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		if (d != null) {
			// The drawable's bounds in view coordinates decide the correction.
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDisplayMatrix.mapRect(rect);
			float dx = shift(rect.left, rect.right, getWidth());
			float dy = shift(rect.top, rect.bottom, getHeight());
			// The correction goes into mSuppMatrix too, so the next gesture starts from the
			// corrected place.
			mSuppMatrix.postTranslate(dx, dy);
			mDisplayMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(mDisplayMatrix);
	}

	/**
	 * Offset fixing one axis, for size 1000: an image 500 long at 100 to 600 gets (1000 - 500) / 2
	 * - 100 = 150, centring it; 1500 long at 200 gets -200, bringing its start to the edge; at
	 * -800 to 700 it gets 300, bringing its end to the far edge.
	 */
	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled, or nothing to show: plain ImageView handling.
		if (!isEnabled() || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event, including those used for panning.
		mScaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		float x = 0, y = 0;
		// The average of all pointer positions.
		for (int i = 0; i < count; i++) {
			x += event.getX(i) / count;
			y += event.getY(i) / count;
		}
		// A finger going down or up moves the centre, so panning restarts from the new one.
		if (count == mLastPointerCount && event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& !mScaleDetector.isInProgress()) {
			// Pans by the centre's movement; applyMatrix then pulls the image back, so an unzoomed
			// image stays centred.
			mSuppMatrix.postTranslate(x - mLastX, y - mLastY);
			applyMatrix();
		}
		mLastX = x;
		mLastY = y;
		mLastPointerCount = count;
		super.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
