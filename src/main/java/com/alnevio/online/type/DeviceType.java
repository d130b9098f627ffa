/*
 * Device platform codes. getTypeByValue returns UNKONW (0) for any unmatched value. The -1
 * initializer is always overwritten by the constructor.
 */
package com.alnevio.online.type;

/**
 * @ClassName: DeviceType
 * @Description: 设备类型
 */
public enum DeviceType {
	UNKONW(0),// 未知
	ANDROID(1),// 安卓
	IOS(2);// ios

	private int value=-1;

	DeviceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	public static DeviceType getTypeByValue(int value){
		for(DeviceType deviceType:DeviceType.values()){
			if(deviceType.value==value){
				return deviceType;
			}
		}
		return UNKONW;
	}
}
