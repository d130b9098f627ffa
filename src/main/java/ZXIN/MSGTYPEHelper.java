/*
 * Adapts MSGTYPE to the public Ice stream API by forwarding to its ice_write and ice_read, and
 * reports Size as its optional format.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OptionalFormat;
import Ice.OutputStream;

public final class MSGTYPEHelper {
	public static void write(final OutputStream __outS, final MSGTYPE __v) {
		__v.ice_write(__outS);
	}

	public static MSGTYPE read(final InputStream __inS) {
		return MSGTYPE.ice_read(__inS);
	}

	public static OptionalFormat optionalFormat() {
		return OptionalFormat.Size;
	}
}
