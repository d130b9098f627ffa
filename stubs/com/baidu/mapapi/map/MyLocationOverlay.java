/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had); see map/MapView.
 */
package com.baidu.mapapi.map;

/** The user's own position on the map. */
public class MyLocationOverlay extends Overlay {

	private final MapView mapView;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
		mapView.invalidate();
	}

	public LocationData getMyLocation() {
		return data;
	}

	/**
	 * Empty, so no compass is shown, unlike Baidu's overlay, which draws one.
	 */
	public void enableCompass() {
	}
}
