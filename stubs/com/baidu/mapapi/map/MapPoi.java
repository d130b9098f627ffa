/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had); see map/MapView.
 */
package com.baidu.mapapi.map;

/** A place of the base map that was clicked; the stand-in map has none. */
public class MapPoi {
}
