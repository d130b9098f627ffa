/*
 * One callback that receives the new NetworkType value after a change.
 */
package com.alnevio.online.interfaces;

import com.alnevio.online.type.NetworkType;

/**
 * Told when the connected network type changes.
 */
public interface OnNetworkChangeListener {
	public void onNetworkTypeChange(NetworkType networkType);
}
