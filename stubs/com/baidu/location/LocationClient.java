/*
 * Stand-in for the Baidu location SDK (a device service that can't be had). It reports the
 * position that Android's LocationManager holds (under Robolectric a run or test sets it), with
 * the city and province that Android's Geocoder gives for it, to its listeners on the main thread:
 * the last known position at start, then each new one, once or every scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (option.scanSpan < 1000) {
				removeUpdates();
			}
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				Location last = lastKnown();
				if (last != null) {
					deliver(last);
				}
				if (started && (last == null || option.scanSpan >= 1000)) {
					for (String provider : locationManager.getProviders(true)) {
						if (LocationManager.PASSIVE_PROVIDER.equals(provider)
								|| (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider))) {
							continue;
						}
						try {
							locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
									updates, Looper.getMainLooper());
						} catch (RuntimeException e) {
							// no permission or provider gone: that provider reports nothing
						}
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
		removeUpdates();
	}

	/** Reports the last known position again. */
	public void requestOfflineLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Location last = lastKnown();
				if (started && last != null) {
					deliver(last);
				}
			}
		});
	}

	private void removeUpdates() {
		try {
			locationManager.removeUpdates(updates);
		} catch (RuntimeException e) {
		}
	}

	private Location lastKnown() {
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (RuntimeException e) {
			}
		}
		return best;
	}

	/**
	 * Latitude and longitude pass on as Android's LocationManager reports them, and city and
	 * province come from Android's Geocoder. This differs from the Baidu SDK, which gives
	 * coordinates in the type chosen with setCoorType and resolves addresses itself.
	 */
	private void deliver(Location location) {
		String city = null;
		String province = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
					province = addresses.get(0).getAdminArea();
				}
			} catch (Exception e) {
				// no address: city and province stay unknown
			}
		}
		BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(),
				location.getAccuracy(), location.getBearing(), city, province);
		List<BDLocationListener> copy;
		synchronized (this) {
			copy = new ArrayList<BDLocationListener>(listeners);
		}
		// This stub only ever calls onReceiveLocation and never calls onReceivePoi, which the
		// Baidu SDK uses to deliver place results.
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
