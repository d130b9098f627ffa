/*
 * Marshals long arrays as Ice sequences, with one write/read pair for the internal BasicStream and
 * one for the public OutputStream/InputStream API, each passing straight through to the stream's
 * long-sequence methods.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OptionalFormat;
import Ice.OutputStream;

import IceInternal.BasicStream;

public final class LongSeqHelper {

	public static void write(final BasicStream __os, final long __v[]) {
		__os.writeLongSeq(__v);
	}

	public static long[] read(final BasicStream __is) {
		final long[] __v;
		__v = __is.readLongSeq();
		return __v;
	}

	public static void write(final OutputStream __outS, final long[] __v) {
		__outS.writeLongSeq(__v);
	}

	public static long[] read(final InputStream __inS) {
		final long[] __v;
		__v = __inS.readLongSeq();
		return __v;
	}

	public static OptionalFormat optionalFormat() {
		return OptionalFormat.VSize;
	}
}
