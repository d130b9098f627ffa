/*
 * Writes an SCRvsFriendListQuery through its ice_write, and reads one by constructing an empty
 * instance that ice_read fills from the stream; the optional format it reports is FSize.
 */
package ZXIN;

/**
 * Helper class for marshalling/unmarshalling SCRvsFriendListQuery.
 **/
public final class SCRvsFriendListQueryHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.SCRvsFriendListQuery __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.SCRvsFriendListQuery
    read(Ice.InputStream __inS)
    {
        ZXIN.SCRvsFriendListQuery __v = new ZXIN.SCRvsFriendListQuery();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
