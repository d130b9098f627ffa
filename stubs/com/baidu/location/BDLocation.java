/*
 * Stand-in for the Baidu location SDK (a device service that can't be had); see LocationClient.
 */
package com.baidu.location;

/** A position: degrees, accuracy radius (m), heading, and city and province when known. */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String city;
	private final String province;

	BDLocation(double latitude, double longitude, float radius, float direction, String city, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.city = city;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return direction;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
