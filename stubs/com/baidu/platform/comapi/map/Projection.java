/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had); see map/MapView.
 */
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Turns points of the map into pixels of its view. */
public interface Projection {

	/**
	 * Baidu's Projection also maps pixels back to points with fromPixels, but this stub only
	 * converts points to pixels.
	 */
	Point toPixels(GeoPoint point, Point out);
}
