/*
 * Lets the public stream API marshal RelationInfoMsg: read builds a fresh instance and fills it
 * through ice_read, write forwards to ice_write, and optionalFormat reports FSize.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OptionalFormat;
import Ice.OutputStream;

public final class RelationInfoMsgHelper {
	public static void write(final OutputStream __outS, final RelationInfoMsg __v) {
		__v.ice_write(__outS);
	}

	public static RelationInfoMsg read(final InputStream __inS) {
		final RelationInfoMsg __v = new RelationInfoMsg();
		__v.ice_read(__inS);
		return __v;
	}

	public static OptionalFormat optionalFormat() {
		return OptionalFormat.FSize;
	}
}
