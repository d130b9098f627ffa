/*
 * Stand-in for the Baidu location SDK (a device service that can't be had); see LocationClient.
 */
package com.baidu.location;

/** Receives the positions a LocationClient finds. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
