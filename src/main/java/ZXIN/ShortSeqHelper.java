/*
 * Passes short arrays straight to the stream's short-sequence methods, with one write/read pair
 * for the internal BasicStream and one for the public Ice stream interfaces.
 */
package ZXIN;

/**
 * Helper for marshalling/unmarshalling ShortSeq.
 **/
public final class ShortSeqHelper
{
    public static void
    write(IceInternal.BasicStream __os, short[] __v)
    {
        __os.writeShortSeq(__v);
    }

    public static short[]
    read(IceInternal.BasicStream __is)
    {
        short[] __v;
        // The stream returns the array itself; this helper adds no length check or copy of its
        // own.
        __v = __is.readShortSeq();
        return __v;
    }

    public static void
    write(Ice.OutputStream __outS, short[] __v)
    {
        __outS.writeShortSeq(__v);
    }

    public static short[]
    read(Ice.InputStream __inS)
    {
        short[] __v;
        __v = __inS.readShortSeq();
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
