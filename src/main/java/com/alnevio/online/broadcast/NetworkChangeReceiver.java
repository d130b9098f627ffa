/*
 * Follows connectivity broadcasts and passes changes to registered listeners. onReceive reads the
 * wifi and mobile states, skips transitional ones, and compares them with static flags holding the
 * last recorded state: mobile, none, or wifi with its SSID. When one of those states is newly
 * entered it stores the current NetworkType in Global and, if Global reports a running activity,
 * calls each registered OnNetworkChangeListener. Flags and listener list are static, so they
 * outlive each receiver instance.
 */
package com.alnevio.online.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.OnNetworkChangeListener;
import com.alnevio.online.type.NetworkType;
import com.alnevio.online.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

	// 网络切换监听器
	private static List<OnNetworkChangeListener> onNetworkChangeListenerList = new ArrayList<OnNetworkChangeListener>();

	/**
	 * 注册网络切换监听
	 * @param onNetworkChangeListener
	 */
	public static synchronized void registerOnNetworkChange(OnNetworkChangeListener onNetworkChangeListener) {
		// Null and already-registered listeners are ignored, so registering twice still gives one
		// callback.
		if (onNetworkChangeListener != null && !onNetworkChangeListenerList.contains(onNetworkChangeListener)) {
			onNetworkChangeListenerList.add(onNetworkChangeListener);
		}
	}

	/**
	 * 注销网络切换监听
	 * @param onNetworkChangeListener
	 */
	public static synchronized void unregisterOnNetworkChange(OnNetworkChangeListener onNetworkChangeListener) {
		// Removing a listener that was never registered does nothing.
		if (onNetworkChangeListener != null && onNetworkChangeListenerList.contains(onNetworkChangeListener)) {
			onNetworkChangeListenerList.remove(onNetworkChangeListener);
		}
	}

	// 无线网络连接
	static boolean isWifiConnected = false;
	// 无线网络连接名称
	static String wifiNameConnected = "";
	// GRPS网络连接
	static boolean isGPRSConnected = false;
	// 无网络连接
	static boolean isNoConnecte = false;

	/**
	 * 当网络连接状态发生变化时，系统将启动此方法
	 */
	@Override
	public void onReceive(final Context context,Intent intent) {
		
		Log.d("SocialSdk-Online", "MSG: NetworkChangeReceiver -- " + intent.getAction());
		// 获取网络环境
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		State wifiState = null;
		State mobileState = null;
		// 获取网络环境是否开启
		if (networkInfoWifi != null)
			wifiState = networkInfoWifi.getState();
		if (networkInfoMobile != null)
			mobileState = networkInfoMobile.getState();

		// A broadcast is ignored while either transport is connecting, suspended or disconnecting.
		// It is also ignored when the wifi NetworkInfo is null, which happens on a device lacking
		// that network type.
		if (wifiState != null && State.CONNECTING != wifiState && State.SUSPENDED != wifiState && State.DISCONNECTING != wifiState && State.CONNECTING != mobileState && State.SUSPENDED != mobileState && State.DISCONNECTING != mobileState) {

			// 判断是否改变了网络
			boolean hasChangecdOfNetwork = false;
			// Mobile just came up while wifi is not connected; the !isGPRSConnected guard keeps
			// repeat broadcasts for the same state from counting as a change.
			if (wifiState != null && mobileState != null && State.CONNECTED != wifiState && State.CONNECTED == mobileState && !isGPRSConnected) {
				// 如果是GPSR连接成功
				Log.d("SocialSdk-Online", "手机网络连接成功");
				isWifiConnected = false;
				isGPRSConnected = true;
				isNoConnecte = false;
				hasChangecdOfNetwork = true;

			} else if (wifiState != null && State.CONNECTED != wifiState && State.CONNECTED != mobileState && !isNoConnecte) {
				// 如果是无网络连接
				Log.d("SocialSdk-Online", "无任何网络");
				// Reached when neither transport is connected and that state was not already
				// recorded; a null mobile state counts as not connected.
				isWifiConnected = false;
				isGPRSConnected = false;
				isNoConnecte = true;
				hasChangecdOfNetwork = true;

			} else if (wifiState != null && State.CONNECTED == wifiState && !isWifiConnected || (isWifiConnected && wifiManager != null && wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getSSID() != null && !wifiManager.getConnectionInfo().getSSID().equals(wifiNameConnected))) {
				// 如果是无线网络连接成功
				Log.d("SocialSdk-Online", "无线网络连接成功");
				// Entered when wifi newly connects or, while wifi is already recorded, the SSID
				// differs from the stored one, so switching access points also counts; && binds
				// tighter than ||, so the SSID alternative does not check wifiState.
				isWifiConnected = true;
				isGPRSConnected = false;
				isNoConnecte = false;
				// The stored SSID stops later broadcasts for the same access point from entering
				// this branch again.
				wifiNameConnected = wifiManager.getConnectionInfo().getSSID();
				hasChangecdOfNetwork = true;

				Global.getInstance().hasActivityRunning();
			}

			// 如果发生了网络变化,则检测网络
			if (hasChangecdOfNetwork) {
				Log.d("SocialSdk-Online", "网络状态发生变化");
				// The type stored is queried fresh from NetWorkUtil, not taken from the branch
				// flags.
				NetworkType networkType = NetWorkUtil.getConnctedNetworkType(context);
				Log.d("SocialSdk-Online", "设置网络:" + networkType);
				Global.getInstance().setNetworkType(networkType);
				// Global's network type is updated either way; only listener calls depend on a
				// running activity.
				if (Global.getInstance().hasActivityRunning()) {
					notifyNetworkChange(networkType);
				}
			}
		}
	}

	/**
	 * 通知所有网络切换监听者
	 */
	private void notifyNetworkChange(NetworkType networkType) {
		
		try {
			// The try wraps the whole loop, so an exception from one listener skips every listener
			// after it.
			for (OnNetworkChangeListener onNetworkChangeListener : onNetworkChangeListenerList) {
				onNetworkChangeListener.onNetworkTypeChange(networkType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测网络状态并设置
	 * @param context
	 */
	private void checkNetworkTypeAndSet(final Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// 获取网络连接状态
		State mobileState = State.UNKNOWN;
		// A missing NetworkInfo leaves UNKNOWN, and for wifi UNKNOWN alone passes the check below.
		if (networkInfoMobile != null)
			mobileState = networkInfoMobile.getState();

		State wifiState = State.UNKNOWN;
		if (networkInfoWifi != null)
			wifiState = networkInfoWifi.getState();
		
		// Skipped only when wifi is CONNECTING, SUSPENDED or DISCONNECTING and mobile is neither
		// CONNECTED nor DISCONNECTED.
		if (mobileState.equals(State.CONNECTED) || mobileState.equals(State.DISCONNECTED) || wifiState.equals(State.CONNECTED) || wifiState.equals(State.DISCONNECTED) || wifiState.equals(State.UNKNOWN)) {

			// The lookup and Global update run on a new thread, so they finish after this method
			// returns.
			new Thread() {
				@Override
				public void run() {
					Global.getInstance().setNetworkType(NetWorkUtil.getConnctedNetworkType(context));
				}
			}.start();

		}

	}

}
