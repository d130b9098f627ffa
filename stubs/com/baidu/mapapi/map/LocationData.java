/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had); see map/MapView.
 */
package com.baidu.mapapi.map;

/** The user's position for MyLocationOverlay: degrees, accuracy (m) and heading. */
public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
