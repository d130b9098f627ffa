/*
 * Adapts RelationListCmd to the public Ice stream API by forwarding to its ice_write and ice_read,
 * and reports Size as its optional format.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OptionalFormat;
import Ice.OutputStream;

public final class RelationListCmdHelper {
	public static void write(final OutputStream __outS, final RelationListCmd __v) {
		__v.ice_write(__outS);
	}

	public static RelationListCmd read(final InputStream __inS) {
		return RelationListCmd.ice_read(__inS);
	}

	public static OptionalFormat optionalFormat() {
		return OptionalFormat.Size;
	}
}
