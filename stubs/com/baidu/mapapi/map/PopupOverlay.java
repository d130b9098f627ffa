/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had); see map/MapView.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A view shown over the map above a point. */
public class PopupOverlay extends Overlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private View view;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Shows the view with its bottom yOffset pixels above the point. */
	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickedPopup(0);
			}
		});
		mapView.showPopupView(view, point, yOffset);
	}

	public void hidePop() {
		if (view != null) {
			mapView.removeView(view);
			view = null;
		}
	}
}
