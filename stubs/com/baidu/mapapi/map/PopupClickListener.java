/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had); see map/MapView.
 */
package com.baidu.mapapi.map;

/** Told of a click on a PopupOverlay's view. */
public interface PopupClickListener {

	void onClickedPopup(int index);
}
