package ZXIN;

/**
 * Helper class for marshalling/unmarshalling SCGroupQueryMuti.
 **/
public final class SCGroupQueryMutiHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.SCGroupQueryMuti __v)
    {
        __v.ice_write(__outS);
    }

    /**
     * Always returns a new SCGroupQueryMuti filled from the stream, so the caller owns the result.
     */
    public static ZXIN.SCGroupQueryMuti
    read(Ice.InputStream __inS)
    {
        ZXIN.SCGroupQueryMuti __v = new ZXIN.SCGroupQueryMuti();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
