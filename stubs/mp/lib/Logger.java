/*
 * Stand-in for the obbelia payment library's client part (mp.lib, an outside SDK): its log, written
 * to Android's log under the tag "mp.lib".
 */
package mp.lib;

import android.util.Log;

public class Logger {
	public static final Logger log = new Logger();

	private static final String TAG = "mp.lib";

	public void debug(String msg) {
		Log.d(TAG, msg);
	}

	public void warn(String msg) {
		Log.w(TAG, msg);
	}

	public void warn(String msg, Throwable t) {
		Log.w(TAG, msg, t);
	}

	public void error(String msg) {
		Log.e(TAG, msg);
	}
}
