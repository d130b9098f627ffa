/*
 * Lets the public stream API marshal Package: read builds a fresh instance and fills it through
 * ice_read, write forwards to ice_write, and optionalFormat reports FSize.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OptionalFormat;
import Ice.OutputStream;

public final class PackageHelper {
	public static void write(final OutputStream __outS, final Package __v) {
		__v.ice_write(__outS);
	}

	public static Package read(final InputStream __inS) {
		final Package __v = new Package();
		__v.ice_read(__inS);
		return __v;
	}

	public static OptionalFormat optionalFormat() {
		return OptionalFormat.FSize;
	}
}
