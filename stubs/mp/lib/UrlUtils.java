/* Stand-in (see Logger): the library's addresses. */
package mp.lib;

import android.net.Uri;

public class UrlUtils {
	/** A builder that starts at the given address. */
	public static Uri.Builder buildUri(String url) {
		return Uri.parse(url).buildUpon();
	}
}
