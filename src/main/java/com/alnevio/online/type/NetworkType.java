/*
 * Connection states with codes 0 to 2. getNetworkTypeByValue returns null for an unknown code.
 * Global starts with NETWORK_TYPE_NONE until setNetworkType is called.
 */
package com.alnevio.online.type;

public enum NetworkType
{
	NETWORK_TYPE_WIFI(0),
	NETWORK_TYPE_NET(1),
	NETWORK_TYPE_NONE(2);
	
	private int value;
	private NetworkType(int value){
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	public static NetworkType getNetworkTypeByValue(int value) {
		for (NetworkType mNetworkType : NetworkType.values()) {
			if (mNetworkType.value == value)
			{
				return mNetworkType;
			}
		}
		return null;
	}
}
