/*
 * Collects analytics sessions in a single static JSON object and hands them to a background
 * sender. startSession builds the object with an empty event list under "l" and device and app
 * details under "i". logEvent appends timestamped events and addParam adds entries to "i"; both
 * work only between startSession and endSession. endSession detaches the object and passes it to
 * StatisticsSender, which uses loadStoredEvents, gzip and writeToDisk from this class to merge it
 * with the sessions kept in the cache file and then upload or store them. getApkSource derives a
 * short tag from the APK manifest entry's timestamp and caches it.
 */
package obbelia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mp.lib.DeviceInfo;
import mp.lib.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {

    /**
     * Current session: null before startSession, after endSession, or after a failed build, and
     * every logging method checks it. It is accessed without synchronization.
     */
    private static JSONObject session;
    /**
     * Always true here; if it were false, every public method would do nothing.
     */
    private static boolean enabled = true;

    /**
     * Start new session
     */
    public static void startSession(Context context) {
        if (enabled) {
            // A later call replaces any unfinished session, and the replaced session's events are
            // never sent.
            session = new JSONObject();
            try {
                session.put("l", new JSONArray());
                session.put("i", buildSessionData(context));
            } catch (JSONException e) {
                // Any JSON failure leaves no session, so later events are dropped with a warning
                // instead of going into a half-built object.
                session = null;
                Logger.log.warn("Statistics: Error while starting session", e);
            }
        }
    }

    /**
     * Log event with empty params
     *
     * @param eventName name of event
     */
    public static void logEvent(String eventName) {
        logEvent(eventName, new Hashtable());
    }

    /**
     * Add event to statistics
     *
     * @param eventName name of event
     * @param params    event parameters
     */
    public static void logEvent(String eventName, Map params) {
        if (enabled) {
            if (session != null) {
                try {
                    JSONArray eventList;
                    JSONObject event;

                    eventList = session.getJSONArray("l");
                    event = new JSONObject();
                    // params is copied into a JSONObject; the one-argument overload passes a new
                    // Hashtable, which gives an empty "p".
                    event.put("p", new JSONObject(params));
                    event.put("ts", System.currentTimeMillis());
                    event.put("e", eventName);
                    eventList.put(event);
                } catch (JSONException e) {
                    Logger.log.error("Statistics: Error while adding event " + eventName + ", " + e);
                }
            } else {
                Logger.log.warn("Statistics: Event " + eventName + " was ignored, session isn't started.");
            }
        }
    }

    /**
     * Add additional statistics parameter
     *
     * @param key   key of parameter
     * @param value its value
     */
    public static void addParam(String key, Object value) {
        if (enabled) {
            try {
                // putOpt skips the entry when key or value is null; a missing session shows up as
                // the NullPointerException caught below.
                session.getJSONObject("i").putOpt(key, value);
            } catch (JSONException e) {
                Logger.log.error("Statistics: Error while adding param " + key + "=" + value);
            } catch (NullPointerException e) {
                Logger.log.warn("Statistics: Can't add parameter " + key + ", session isn't started.");
            }
        }
    }

    /**
     * Terminate session, send all statistics to server
     */
    public static void endSession(Context context) {
        if (enabled) {
            if (session != null) {
                // The field is cleared before the thread starts, so events logged afterwards are
                // not added to the session being sent, and the thread keeps its own reference.
                final JSONObject sessionCopy = session;
                final File cacheDir = context.getCacheDir();
                session = null;
                Thread statSend = new Thread(new StatisticsSender(cacheDir, sessionCopy, context));
                statSend.start();
            } else {
                Logger.log.warn("Statistics: session isn't started, endSession was ignored.");

            }
        }
    }



    /**
     * Cached result of getApkSource. Null means either not computed yet or no tag, so a null
     * result is recomputed on every call.
     */
    private static String apkSource = null;
    /**
     * Cache file name shared with StatisticsSender for reading, writing and deleting stored
     * sessions.
     */
    static String sessionFile = "session-data.file";

    /**
     * Load JSON from file and parse it to JSONObject
     *
     * @param statFromDisk file to load JSON from
     * @return Loaded JSONArray or generated empty JSONArray
     */
    static JSONArray loadStoredEvents(File statFromDisk) {
        // Reads the whole file, gunzips it and parses a JSON array of earlier sessions. A missing,
        // empty, non-gzip or unparseable file gives an empty array instead of an exception.
        JSONArray res;

        FileInputStream fis = null;
        ByteArrayOutputStream out = null;
        try {
            fis = new FileInputStream(statFromDisk);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];

            // Reads in 4096-byte chunks until read returns -1.
            for (int b; (b = fis.read(buffer)) != -1; ) {
                out.write(buffer, 0, b);
            }

            String jsonStr = Statistics.gunzip(out.toByteArray());
            if (jsonStr.length() > 0) {
                JSONArray stored = new JSONArray(jsonStr);
                // Only one entry is dropped per load: 101 stored entries become 100, but 150
                // become 149, so an oversized file shrinks by one each time it is read.
                if (stored.length() > 100) {
                    // keep everything except the oldest entry
                    res = new JSONArray();
                    for (int i = 1; i < stored.length(); ++i) {
                        res.put(res.length(), stored.get(i));
                    }
                } else {
                    res = stored;
                }
            } else {
                //resume with empty Statistics
                res = new JSONArray();
            }
        } catch (IOException e) {
            //bit of a cheat, resume with empty Statistics
            res = new JSONArray();
            Logger.log.warn("IO exception while loading saved statistics.", e);
        } catch (JSONException e) {
            //bit of a cheat, resume with empty Statistics
            res = new JSONArray();
            Logger.log.warn("Can't parse saved statistics.", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.log.warn("Statistics: Error closing a stream.", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.log.warn("Statistics: Error closing a stream.", e);
                }
            }
        }
        return res;
    }

    /**
     * Checks Network state (connected = true; disconnected = false)
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network or it is not connected yet;
        // getActiveNetworkInfo gives null when the device is offline.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Overwrites the cache file with data. Callers pass the full merged array, so the file holds
     * every unsent session, not only the newest. Write failures are only logged.
     */
    static void writeToDisk(byte[] data, File cacheDir) {
        Logger.log.debug("writing statistics data to disk");
        try {
            File dataToDisk = new File(cacheDir, sessionFile);
            FileOutputStream fileWriter = new FileOutputStream(dataToDisk);
            fileWriter.write(data);
            fileWriter.close();
        } catch (FileNotFoundException e) {
            Logger.log.error("Statistics: FileNotFoundException while writing JSON to disk");
        } catch (IOException e) {
            Logger.log.error("Statistics: IOException while writing JSON to disk");
        }
    }


    /**
     * Compress JSON with GZIP
     *
     * @param string JSON to gzip
     * @return GZIPed JSON
     * @throws IOException
     */
    static byte[] gzip(String string) throws IOException {
        // Encodes as UTF-8 and compresses. Closing the GZIP stream writes the trailer, so the
        // bytes are complete only after close(); the initial capacity sized to the input length is
        // just a hint.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(string.length());
        GZIPOutputStream gzos = new GZIPOutputStream(baos);
        byte[] bytes = string.getBytes("UTF8");
        gzos.write(bytes);
        gzos.close();
        bytes = baos.toByteArray();
        baos.close();
        return bytes;

    }

    /**
     * Decompress JSON with GZIP
     *
     * @param gzipped - compressed JSON
     * @return decompressed JSON
     * @throws IOException
     */
    private static String gunzip(byte[] gzipped) throws IOException {
        // Reads 64 bytes at a time until -1. Input that is not gzip data makes the GZIPInputStream
        // constructor throw an IOException, which loadStoredEvents turns into an empty array.
        ByteArrayInputStream bais = new ByteArrayInputStream(gzipped);
        GZIPInputStream gzis = new GZIPInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[64];
        int bytes;
        do {
            bytes = gzis.read(buf);
            if (bytes == -1) break;
            baos.write(buf, 0, bytes);
        } while (true);
        gzis.close();
        bais.close();
        // decode once at the end so multi-byte characters are not split between chunks
        return new String(baos.toByteArray(), "UTF8");
    }

    /**
     * Returns source of the apk where it was loaded from
     */
    public static String getApkSource(Context context) {
        // A tag is produced only when the manifest entry's time falls in February 2002, since
        // Calendar.MONTH counts from 0. ZIP times store seconds in steps of two, so seconds/2
        // gives 0 to 29. For example, seconds 4, day 1 and minute 27 give indices 2, 0 and 27, so
        // the tag is "CA1". Any other date, or any failure reading the APK, gives null.
        if (apkSource == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                GregorianCalendar cal = new GregorianCalendar();
                ZipFile zf = new ZipFile(appInfo.sourceDir);
                ZipEntry ze = zf.getEntry("AndroidManifest.xml");
                long time = ze.getTime();
                zf.close();
                cal.setTime(new Date(time));

                if (cal.get(Calendar.YEAR) == 2002 && cal.get(Calendar.MONTH) == 1) {
                    char[] srcChars = new char[3];
                    srcChars[0] = toSourceChar(cal.get(Calendar.SECOND) / 2);
                    srcChars[1] = toSourceChar(cal.get(Calendar.DAY_OF_MONTH) - 1);
                    srcChars[2] = toSourceChar(cal.get(Calendar.MINUTE));
                    apkSource = new String(srcChars);
                } else {
                    apkSource = null;
                }
            } catch (Exception e) {
                Logger.log.warn("getApkSource", e);
                apkSource = null;
            }
        }
        return apkSource;
    }

    /**
     * 36 symbols, A to Z followed by 0 to 9, indexed from 0.
     */
    private static char[] sourceChars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * Maps 0 to 35 onto sourceChars; anything outside that range, such as a minute of 36 or more,
     * gives '_'.
     */
    private static char toSourceChar(int number) {
        if (number >= 0 && number < sourceChars.length) {
            return sourceChars[number];
        }
        return '_';
    }

    /**
     * Create JSON with session data (package, phone model)
     *
     * @param context - current context
     * @return - JSON with session data
     * @throws JSONException
     */
    private static JSONObject buildSessionData(Context context) throws JSONException {
        // Builds the "i" object: APK tag, fixed library version, build number and plugin,
        // timestamp, device, locale, screen size, carrier, SIM and phone details, feature flags
        // and the payment broadcast setting. A null tag leaves "src" out, because put with a null
        // value removes the key. Any JSONException propagates to startSession, which then drops
        // the session.
        JSONObject sessionData = new JSONObject();
        //mandatory
        sessionData.put("src", getApkSource(context));
        sessionData.put("v", "9.1");

        //optional
        String version = "2";
        // With the constant "2" this branch always runs, giving a "b" of "2" and an explicit JSON
        // null for the plugin. A value like "12-u" would take the else branch, cut the last two
        // characters to get "12" and set the plugin to "unity"; an unknown suffix leaves "plugin"
        // out entirely.
        if (version.matches("[0-9]{1,3}")) {
            sessionData.put("b", version);
            sessionData.put("plugin", JSONObject.NULL);
        } else {
            sessionData.put("b", new String(version.substring(0, version.length() - 2)));
            String plugin = null;
            if (version.matches("[0-9]{1,3}-c")) {
                plugin = "corona";
            }
            if (version.matches("[0-9]{1,3}-m")) {
                plugin = "marmalade";
            }
            if (version.matches("[0-9]{1,3}-u")) {
                plugin = "unity";
            }
            if (plugin != null) {
                sessionData.put("plugin", plugin);
            }
        }
        sessionData.put("ts", System.currentTimeMillis());
        sessionData.put("d", false);

        sessionData.put("brand", android.os.Build.BRAND);
        sessionData.put("model", android.os.Build.MODEL);
        sessionData.put("android", android.os.Build.VERSION.RELEASE);
        sessionData.put("android id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        sessionData.put("package", context.getPackageName());
        String installerPackage = getInstallerPackage(context);
        sessionData.put("installer", installerPackage != null ? installerPackage : JSONObject.NULL);
        sessionData.put("locale", context.getResources().getConfiguration().locale.toString());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size;
        int w;
        int h;
        // Display.getSize exists from API 13 on; older devices fall back to the deprecated width
        // and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size = new Point();
            wm.getDefaultDisplay().getSize(size);
            w = size.x;
            h = size.y;
        } else {
            Display display = wm.getDefaultDisplay();
            w = display.getWidth();
            h = display.getHeight();
        }

        sessionData.put("scw", w);
        sessionData.put("sch", h);

        DeviceInfo.Operator carrier = DeviceInfo.getOperator(context);
        sessionData.put("mcc", carrier.getMcc());
        sessionData.put("mnc", carrier.getMnc());

        sessionData.put("sim", DeviceInfo.getSimState(context));
        sessionData.put("tablet", DeviceInfo.isTablet(context));

        // The number is stored only when it is non-empty, and "msisdn" records whether one was
        // found.
        boolean hasPhoneNumber = !TextUtils.isEmpty(DeviceInfo.getPhoneNumber(context));
        sessionData.put("msisdn", hasPhoneNumber);
        sessionData.put("phone number", hasPhoneNumber ? DeviceInfo.getPhoneNumber(context) : JSONObject.NULL);
        sessionData.put("user id", DeviceInfo.getUserId(context));
        sessionData.put("network", DeviceInfo.getNetworkType(context));

        sessionData.put("nfc", hasSystemFeature(context, PackageManager.FEATURE_NFC));
        sessionData.put("telephony", hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY));

        sessionData.put("brc", MpUtils.isPaymentBroadcastEnabled(context));

        return sessionData;
    }

    private static boolean hasSystemFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * Returns whatever the package manager reports as the installer; the caller stores JSON null
     * when that is null.
     */
    private static String getInstallerPackage(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getInstallerPackageName(packageName);
    }

}
