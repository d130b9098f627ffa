/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had); see map/MapView.
 */
package com.baidu.mapapi.map;

/** Something drawn over the map. */
public class Overlay {
}
