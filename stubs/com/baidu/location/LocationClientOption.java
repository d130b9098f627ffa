/*
 * Stand-in for the Baidu location SDK (a device service that can't be had); see LocationClient.
 */
package com.baidu.location;

/** How a LocationClient locates: GPS or not, and how often (scan span, ms; under 1 s once). */
public class LocationClientOption {

	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Coordinates are reported as the device gives them, whatever type is asked. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** City and province are always looked up. */
	public void setAddrType(String addrType) {
	}
}
