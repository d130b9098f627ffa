/*
 * Delegates String arrays directly to the stream's own string-sequence read and write, for both
 * IceInternal.BasicStream and the public Ice streams. Null and empty handling is whatever those
 * stream methods do, since this helper adds nothing.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OptionalFormat;
import Ice.OutputStream;

import IceInternal.BasicStream;

/**
 * Optional String sequences of this type are encoded with a fixed-length size prefix (FSize).
 */
public final class StringSeqHelper {

	public static void write(final BasicStream __os, final String __v[]) {
		__os.writeStringSeq(__v);
	}

	public static String[] read(final BasicStream __is) {
		final String[] __v;
		__v = __is.readStringSeq();
		return __v;
	}

	public static void write(final OutputStream __outS, final String[] __v) {
		__outS.writeStringSeq(__v);
	}

	public static String[] read(final InputStream __inS) {
		final String[] __v;
		__v = __inS.readStringSeq();
		return __v;
	}

	public static OptionalFormat optionalFormat() {
		return OptionalFormat.FSize;
	}
}
