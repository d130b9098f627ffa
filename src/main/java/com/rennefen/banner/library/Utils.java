/*
 * Static helpers that read device and environment facts from Android system services. Each returns
 * null, an empty string, -1 or zeros when a service or value is missing. The only state is the
 * cached position: getLastKnownLoaction refreshes it and getGPS hands out copies, so the position
 * is only as fresh as the last refresh.
 */
package com.rennefen.banner.library;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zz.sdk2.util.Md5Code;

import java.util.Locale;

/**
 * Device, network, locale and location facts for the banner request, read from Android.
 */
class Utils {

    private static final String TAG = "com.rennefen.banner.library";

    /** The last known position, as {latitude, longitude}; {0, 0} until one is known. */
    private static double[] sLocation = new double[] { 0, 0 };

    /** Country of the SIM, else of the network, lower case as Android gives it; null if unknown. */
    static String getCountryCodeTel(Context context, boolean debug) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        // An empty string counts as unknown at each step, so an empty code never reaches callers.
        String code = tm.getSimCountryIso();
        if (code == null || code.length() == 0) {
            code = tm.getNetworkCountryIso();
        }
        if (debug) {
            Log.d(TAG, "country code from telephony: " + code);
        }
        return code == null || code.length() == 0 ? null : code;
    }

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IMEI; null where the device has none or does not give it. */
    static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId throws SecurityException without the phone-state permission, and that
            // case is treated as having no IMEI.
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The IMEI, or the Android id on a device without one. */
    static String getDeviceId(Context context) {
        String imei = getImei(context);
        // Falls back on the Android id whenever the IMEI is null, including when permission is
        // missing.
        return imei != null ? imei : getAndroidId(context);
    }

    static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when there is no Wi-Fi service or no connection info.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    static String md5(String text) {
        return Md5Code.md5Code(text);
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Name of the active network's type ("WIFI", "MOBILE"...), "" when offline. */
    static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    /** ConnectivityManager's type of the active network, -1 when offline. */
    static int getInetConnectionType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is active but not yet connected also gives -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    static String getLocale(Context context) {
        // The locale of the app's resources, as toString gives it, such as en_US. It may differ
        // from the default locale read below.
        return context.getResources().getConfiguration().locale.toString();
    }

    static String getLocaleCountry() {
        // Country and language of the JVM default locale, for example US and en.
        return Locale.getDefault().getCountry();
    }

    static String getLocaleLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Takes the newest last known position of the network provider, and of GPS too when useGps,
     * for getGPS.
     */
    static void getLastKnownLoaction(boolean useGps, Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location best = null;
        // The network provider is read first. A GPS fix replaces it only when strictly newer, so
        // ties keep the network fix.
        for (String provider : useGps ? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER }) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // A missing permission drops only that provider, and the loop goes on.
                Log.e(TAG, "no permission for " + provider);
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            }
        }
        // Without any fix the previous position is kept, not reset to zeros.
        if (best != null) {
            sLocation = new double[] { best.getLatitude(), best.getLongitude() };
        }
    }

    /** {latitude, longitude} of the last known position, {0, 0} before one is known. */
    static double[] getGPS(Context context) {
        // Returns a copy, so callers cannot change the cached position.
        return sLocation.clone();
    }
}
