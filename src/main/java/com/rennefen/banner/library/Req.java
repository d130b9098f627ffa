package com.rennefen.banner.library;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data structure that builds the JSON request sent to the Rennefen server.
 * <p/>
 * It also holds optional information used to customize the banner request,
 * like user age, gender, order id, order price, currency, user id and sub id.
 */
class Req {

    protected boolean _debug;
    /**
     * mUserId, mSubId and mUserAge belong to each Req. Constructing a Req sets its own
     * values to 0.
     */
    private int mUserId;
    private int mSubId;
    protected int mAdId;
    private int mUserAge;
    protected String mScreenHeight, mCountryCodeTel, mCountryCodeGeo,
            mScreenWidth;
    public int responseCode;

    protected String mCurrency;
    protected int mOrderId;
    protected double mPrice;
    protected Constants.Sex mTargetSex;

    /**
     * Constructor, set the default parameters
     */
    public Req() {
        this.mUserId = 0;
        this.mSubId = 0;
        this.mUserAge = 0;
        this.mAdId = 0;
        this._debug = false;
        // Integer.MIN_VALUE is the starting value, before any response code is stored.
        this.responseCode = Integer.MIN_VALUE;
        this.mCurrency = "";
        this.mOrderId = 0;
        this.mPrice = 0;
        this.mTargetSex = Constants.Sex.U;
    }

    /**
     * Get the JSON that has to be sent to Rennefen for the given event.
     *
     * @param context       Context
     * @param eventName     Event name sent with the request
     * @param SITE_ID       Your site id, must not be 0
     * @param API_KEY       Your API key, must not be null
     * @return the request JSON, or null if SITE_ID is 0 or API_KEY is null
     * @throws JSONException
     */
    protected JSONObject getJson(Context context, String eventName, int SITE_ID, String API_KEY)
            throws JSONException {

        // Both checks return null before any device data is read or any JSON field is filled.
        if (SITE_ID == 0) {
            Log.e("com.rennefen.banner.library", "SITE_ID can not be 0");
            return null;
        }
        if (API_KEY == null) {
            Log.e("com.rennefen.banner.library", "API_KEY can not be 0");
            return null;
        }
        mCountryCodeTel = Utils.getCountryCodeTel(context, _debug);
        getScreenSize(context);

        String mApiKey = API_KEY;
        int mSiteId = SITE_ID;
        // The keys, their order and the braces all feed the digest, so any change alters the hash.
        // Price uses Locale.US "%f" like the price field, so 1.5 becomes "1.500000" with a dot
        // whatever the device locale.
        String hash = "ad_id={" + mAdId + "}android_id={"
                + Utils.getAndroidId(context) + "}currency={" + mCurrency
                + "}device_id={" + Utils.getDeviceId(context) + "}event={"
                + eventName + "}mac={" + Utils.getMacAddress(context)
                + "}order_id={" + mOrderId + "}price={"
                + String.format(Locale.US, "%f", mPrice) + "}api_key={"
                + mApiKey + "}";
        // The API key goes into the digest only. It is never put into the JSON itself.
        hash = Utils.md5(hash);
        JSONObject obj = new JSONObject();

        obj.put("site_id", mSiteId);
        obj.put("phone_model", Utils.getModel());
        obj.put("hash", hash);
        obj.put("device_id", Utils.getImei(context));
        obj.put("operator", Utils.getNetworkOperatorName(context));
        obj.put("network_name", Utils.getNetworkName(context));
        obj.put("mac", Utils.getMacAddress(context));
        obj.put("os", "android");
        obj.put("osversion", Utils.getOsVersion());
        obj.put("android_id", Utils.getAndroidId(context));

        obj.put("inet_type", Utils.getInetConnectionType(context));

        obj.put("width", mScreenWidth);
        obj.put("height", mScreenHeight);

        obj.put("SDK", "android.v2");
        obj.put("manufacturer", Utils.getManufacturer());
        obj.put("price", String.format(Locale.US, "%f", mPrice));
        obj.put("currency", mCurrency);
        obj.put("order_id", mOrderId);
        obj.put("user_id", mUserId);
        obj.put("sub_id", mSubId);
        obj.put("ad_id", mAdId);
        obj.put("age", mUserAge);
        obj.put("sex", mTargetSex.toString());
        obj.put("debug", _debug);

        obj.put("locale", Utils.getLocale(context));
        obj.put("locale_country", Utils.getLocaleCountry());
        obj.put("locale_lang", Utils.getLocaleLang());

        obj.put("event", eventName);

        // This must run before the country choice below, since it is what fills mCountryCodeGeo.
        geoCoding(context);
        // The geocoded country wins over the telephony one. The chosen code is upper-cased, and ""
        // is sent when neither is known.
        if (mCountryCodeGeo == null && mCountryCodeTel == null)
            obj.put("country", "");
        else if (mCountryCodeGeo != null)
            obj.put("country", mCountryCodeGeo.toUpperCase());
        else if (mCountryCodeTel != null)
            obj.put("country", mCountryCodeTel.toUpperCase());

        // In debug mode the full request is logged, device identifiers included.
        if (_debug) {
            Log.d("com.rennefen.banner.library", obj.toString());
        }
        return obj;
    }

    private void geoCoding(Context ctx) {
        Utils.getLastKnownLoaction(true, ctx);
        double[] coordinates = Utils.getGPS(ctx);
        Double lat = coordinates[0];
        Double lng = coordinates[1];

        if (lat == null || lng == null)
            return;

        Geocoder geoCoder = new Geocoder(ctx, Locale.getDefault());
        try {
            // At most one result is asked for, and only the first address is used. On IOException
            // the stack trace is printed and mCountryCodeGeo keeps its earlier value.
            List<Address> addresses = geoCoder.getFromLocation(lat,
                    lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                mCountryCodeGeo = address.getCountryCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = String.valueOf(metrics.widthPixels);
        mScreenHeight = String.valueOf(metrics.heightPixels);

        // the reported size is always the fixed banner size
        mScreenWidth = "320";
        mScreenHeight = "50";

    }

    /**
     * Set the sub id sent with the request.
     *
     * @param subId
     */
    public void setSubID(int subId) {
        mSubId = subId;
    }

    /**
     * Set debug mode. In debug mode the request is flagged as debug and the
     * request JSON is logged.
     *
     * @param debug
     */
    public void setDebugMode(boolean debug) {
        _debug = debug;
    }

    /**
     * Set the price of an action, sent with the request.
     *
     * @param price
     * @see {@link #setOrderId(int orderId)}
     * @see {@link #setPriceCurrency(String price_currency)}
     */
    public void setPrice(double price) {
        mPrice = price;
    }

    /**
     * Set the order id, sent with the request.
     *
     * @param order_id
     * @see {@link #setPrice(double price)}
     * @see {@link #setPriceCurrency(String price_currency)}
     */
    public void setOrderId(int order_id) {
        mOrderId = order_id;
    }

    /**
     * Set the currency of the price, sent with the request.
     *
     * @param currency
     * @see {@link #setOrderId(int orderId)}
     * @see {@link #setPrice(double price)}
     */
    public void setPriceCurrency(String currency) {
        mCurrency = currency;
    }

    /**
     * Set the user sex.
     *
     * @param sex Sex of the user
     * @see {@link Constants.Sex}
     */
    public void setUserSex(Constants.Sex sex) {
        mTargetSex = sex;
    }

    /**
     * Set the user id (for example the logged in user id).
     *
     * @param user_id
     */
    public void setUserID(int user_id) {
        mUserId = user_id;
    }

    /**
     * Set the user age.
     *
     * @param age
     */
    public void setUserAge(int age) {
        mUserAge = age;
    }

    /**
     * Set the ad id to ask a specific ad to Rennefen.
     *
     * @param ad_id
     */
    public void setAdId(int ad_id) {
        mAdId = ad_id;
    }

}
