/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had): a plain view with no base
 * map. It keeps its overlays, draws their markers and the user's position on a flat projection
 * around its centre, shows popups above their points, and hands taps to the marker overlays.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MKMapViewListener listener;
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12f;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint point, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = pixelsPerDegree();
			out.x = (int) (getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * scale);
			out.y = (int) (getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * scale);
			return out;
		}
	};

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	/**
	 * Empty, so no zoom buttons ever appear, unlike Baidu's MapView, which shows its built-in zoom
	 * controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Empty, so no scale bar is drawn, unlike Baidu's MapView.
	 */
	public void showScaleControl(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
		post(new Runnable() {
			@Override
			public void run() {
				if (MapView.this.listener != null) {
					MapView.this.listener.onMapLoadFinish();
				}
			}
		});
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public Point getCenterPixel() {
		return new Point(getWidth() / 2, getHeight() / 2);
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Empty, as is onPause. Baidu's MapView resumes and pauses its map rendering in these calls,
	 * and this view has no renderer to control.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	void setZoom(float zoom) {
		this.zoom = zoom;
		invalidate();
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
		if (listener != null) {
			listener.onMapAnimationFinish();
		}
	}

	void showPopupView(View view, GeoPoint point, int yOffset) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		Point p = projection.toPixels(point, null);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = p.x - view.getMeasuredWidth() / 2;
		lp.topMargin = p.y - yOffset - view.getMeasuredHeight();
		addView(view, lp);
	}

	/** Pixels of one degree: 256 pixels span the world at zoom 0, twice as many a level up. */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, zoom) / 360;
	}

	/** Where the marker of an item is drawn: centred above its point. */
	private Rect markerBounds(ItemizedOverlay<?> overlay, int index) {
		Drawable marker = overlay.markerOf(index);
		Point p = projection.toPixels(overlay.getItem(index).getPoint(), null);
		int w = marker == null ? 0 : marker.getIntrinsicWidth();
		int h = marker == null ? 0 : marker.getIntrinsicHeight();
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay instanceof MyLocationOverlay) {
				LocationData data = ((MyLocationOverlay) overlay).getMyLocation();
				if (data != null) {
					Point p = projection.toPixels(new GeoPoint((int) (data.latitude * 1e6),
							(int) (data.longitude * 1e6)), null);
					paint.setColor(Color.BLUE);
					canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
				}
			} else if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
				for (int i = 0; i < items.size(); i++) {
					Drawable marker = items.markerOf(i);
					if (marker != null) {
						marker.setBounds(markerBounds(items, i));
						marker.draw(canvas);
					}
				}
			}
		}
	}

	/**
	 * Only taps are handled here. Baidu's map also pans and zooms on drags and pinches, which do
	 * nothing in this stub.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		List<Overlay> current = new ArrayList<Overlay>(overlays);
		for (int o = current.size() - 1; o >= 0; o--) {
			if (current.get(o) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) current.get(o);
				for (int i = items.size() - 1; i >= 0; i--) {
					if (markerBounds(items, i).contains(x, y)) {
						return items.onTap(i);
					}
				}
			}
		}
		double scale = pixelsPerDegree();
		GeoPoint point = new GeoPoint(
				(int) (center.getLatitudeE6() - (y - getHeight() / 2) / scale * 1e6),
				(int) (center.getLongitudeE6() + (x - getWidth() / 2) / scale * 1e6));
		for (Overlay overlay : current) {
			if (overlay instanceof ItemizedOverlay) {
				((ItemizedOverlay<?>) overlay).onTap(point, this);
			}
		}
		return true;
	}
}
