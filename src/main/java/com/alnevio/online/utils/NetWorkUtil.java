/*
 * Keeps a static list of network-change listeners and fans each new NetworkType out to every one
 * of them. It also classifies the current connection through ConnectivityManager. Separately, it
 * switches mobile data on or off by calling the ConnectivityManager method setMobileDataEnabled
 * through reflection, and it reports any failure as false.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnevio.online.interfaces.OnNetworkChangeListener;
import com.alnevio.online.type.NetworkType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NetWorkUtil {

	/**
	 * The list is shared by every caller in the process; registering the same listener twice has
	 * no effect, and null is ignored.
	 */
	private static List<OnNetworkChangeListener> onNetworkChangeListenerList = new ArrayList<OnNetworkChangeListener>();

	public static void registerNetworkListener(
			OnNetworkChangeListener onNetworkChangeListener) {
		if (onNetworkChangeListener != null) {
			if (!onNetworkChangeListenerList.contains(onNetworkChangeListener)) {
				onNetworkChangeListenerList.add(onNetworkChangeListener);
			}
		}
	}

	public static void unregisterNetworkListener(
			OnNetworkChangeListener onNetworkChangeListener) {
		if (onNetworkChangeListener != null) {
			if (onNetworkChangeListenerList.contains(onNetworkChangeListener)) {
				onNetworkChangeListenerList.remove(onNetworkChangeListener);
			}
		}
	}

	/*
	 * 通知所有监听者网络类型已变化
	 */
	public static void networkTypeHasChange(NetworkType newtype) {
		// A null type is not broadcast; listeners are called in the order they were registered.
		if (newtype != null) {
			for (OnNetworkChangeListener onNetworkChangeListener : onNetworkChangeListenerList) {
				onNetworkChangeListener.onNetworkTypeChange(newtype);
			}
		}
	}

	public static NetworkType getConnctedNetworkType(Context context) {
		NetworkType resultNetworkType = NetworkType.NETWORK_TYPE_NONE;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Any connected active network is first labelled WIFI. The mobile check below runs
		// afterwards and overrides it: if the mobile network is also connected, the result is NET.
		// With neither connected, the result stays NONE.
		if (activeNetInfo != null
				&& activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			resultNetworkType = NetworkType.NETWORK_TYPE_WIFI;
		}
		if (mobNetInfo != null
				&& mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			resultNetworkType = NetworkType.NETWORK_TYPE_NET;
		}
		return resultNetworkType;
	}
	
	/**
	 * 是否允许数据访问开启
	 * 
	 * @param context
	 * @param enable
	 * @return
	 */
	public static final boolean setMobileNetEnable(Context context,
			boolean enable) {
		boolean ret = true;
		try {
			// Every exception from the reflective call, whether the method is missing, access is
			// denied or the call itself throws, is caught here, and false is returned.
			invokeBooleanArgMethod(context, "setMobileDataEnabled",
					enable);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * 打开关闭数据访问开关
	 * 
	 * @param context
	 * @param methodName
	 * @param value
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object invokeBooleanArgMethod(Context context,
			String methodName, boolean value) throws Exception {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class ownerClass = mConnectivityManager.getClass();
		Class[] argsClass = new Class[1];
		argsClass[0] = boolean.class;
		// Looks up a public method with a single boolean parameter on the runtime class of the
		// ConnectivityManager and invokes it on that instance.
		Method method = ownerClass.getMethod(methodName, argsClass);
		return method.invoke(mConnectivityManager, value);
	}

}
