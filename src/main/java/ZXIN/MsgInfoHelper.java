/*
 * Lets the public stream API marshal MsgInfo: read builds a fresh instance and fills it through
 * ice_read, write forwards to ice_write, and optionalFormat reports FSize.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OptionalFormat;
import Ice.OutputStream;

public final class MsgInfoHelper {
	public static void write(final OutputStream __outS, final MsgInfo __v) {
		__v.ice_write(__outS);
	}

	public static MsgInfo read(final InputStream __inS) {
		final MsgInfo __v = new MsgInfo();
		__v.ice_read(__inS);
		return __v;
	}

	public static OptionalFormat optionalFormat() {
		return OptionalFormat.FSize;
	}
}
