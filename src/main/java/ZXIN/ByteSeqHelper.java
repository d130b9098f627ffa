/*
 * Passes byte arrays unchanged to the stream's own byte-sequence calls. This covers both the
 * internal BasicStream and the public Ice.OutputStream and Ice.InputStream. The helper adds no
 * size prefix or null handling of its own.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OptionalFormat;
import Ice.OutputStream;

import IceInternal.BasicStream;

/**
 * Optional byte sequences of this type are encoded with a variable-length size prefix (VSize).
 */
public final class ByteSeqHelper {

	public static void write(final BasicStream __os, final byte __v[]) {
		__os.writeByteSeq(__v);
	}

	public static byte[] read(final BasicStream __is) {
		final byte[] __v;
		__v = __is.readByteSeq();
		return __v;
	}

	public static void write(final OutputStream __outS, final byte[] __v) {
		__outS.writeByteSeq(__v);
	}

	public static byte[] read(final InputStream __inS) {
		final byte[] __v;
		__v = __inS.readByteSeq();
		return __v;
	}

	public static OptionalFormat optionalFormat() {
		return OptionalFormat.VSize;
	}
}
