/*
 * Writes an SCGroupQuery by calling its own ice_write, and reads one by creating an empty instance
 * and letting ice_read fill it from the stream; the optional format it reports is FSize.
 */
package ZXIN;

/**
 * Helper class for marshalling/unmarshalling SCGroupQuery.
 **/
public final class SCGroupQueryHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.SCGroupQuery __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.SCGroupQuery
    read(Ice.InputStream __inS)
    {
        ZXIN.SCGroupQuery __v = new ZXIN.SCGroupQuery();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
