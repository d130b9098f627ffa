package ZXIN;

/**
 * Helper class for marshalling/unmarshalling SCGroupQuerySingle.
 **/
public final class SCGroupQuerySingleHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.SCGroupQuerySingle __v)
    {
        // Delegates to ice_write, which dereferences grpInfo, so a value with a null grpInfo
        // cannot be written.
        __v.ice_write(__outS);
    }

    public static ZXIN.SCGroupQuerySingle
    read(Ice.InputStream __inS)
    {
        ZXIN.SCGroupQuerySingle __v = new ZXIN.SCGroupQuerySingle();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
