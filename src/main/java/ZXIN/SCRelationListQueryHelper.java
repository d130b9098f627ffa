/*
 * Writes an SCRelationListQuery through its ice_write, and reads one by creating an empty instance
 * and calling ice_read on it; the optional format it reports is FSize.
 */
package ZXIN;

/**
 * Helper class for marshalling/unmarshalling SCRelationListQuery.
 **/
public final class SCRelationListQueryHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.SCRelationListQuery __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.SCRelationListQuery
    read(Ice.InputStream __inS)
    {
        ZXIN.SCRelationListQuery __v = new ZXIN.SCRelationListQuery();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
