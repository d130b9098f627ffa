/*
 * Checks that Req.getJson builds the banner request from the shadowed device identifiers and the
 * values set on the Req, including an MD5 hash over a fixed key={value} string. It also checks
 * that getJson returns null when the site id is 0 or the key is null.
 */
package com.rennefen.banner.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner request's JSON, built from the device and the values set on it. */
@RunWith(RobolectricTestRunner.class)
public class ReqTest {

    @Test
    public void buildsTheRequestAndItsHash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone-state permission is granted before the device id is set, so getJson can read
        // it.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setDeviceId("358240051111110");
        shadowOf(tm).setSimCountryIso("tw");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The MAC is read from the shadowed Wi-Fi rather than fixed, because the hash must contain
        // whatever it reports.
        String mac = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();

        Req req = new Req();
        req.setPrice(1.5);
        req.setPriceCurrency("TWD");
        req.setOrderId(77);
        req.setUserID(9);
        req.setUserSex(Constants.Sex.F);
        JSONObject json = req.getJson(app, "purchase", 12, "key");

        // The fields appear in this exact order, with api_key last, and the price has six
        // decimals, so 1.5 becomes 1.500000.
        String hash = "ad_id={0}android_id={a1b2c3}currency={TWD}device_id={358240051111110}event={purchase}mac={"
                + mac + "}order_id={77}price={1.500000}api_key={key}";
        // %032x zero-pads the hex to 32 digits, which a digest starting with zero bits needs to
        // match.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(hash.getBytes("UTF-8"))));
        assertEquals(md5, json.getString("hash"));
        assertEquals(12, json.getInt("site_id"));
        assertEquals("358240051111110", json.getString("device_id"));
        assertEquals("1.500000", json.getString("price"));
        assertEquals(9, json.getInt("user_id"));
        assertEquals("F", json.getString("sex"));
        // The SIM country "tw" is expected upper-cased.
        assertEquals("TW", json.getString("country"));
        assertEquals("320", json.getString("width"));

        // A site id of 0 or a null key each makes getJson return null instead of a request.
        assertNull(new Req().getJson(app, "purchase", 0, "key"));
        assertNull(new Req().getJson(app, "purchase", 12, null));
    }
}
