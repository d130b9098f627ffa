/*
 * Encodes a CSRvsFriendListQuery via ice_write, decodes a new instance via ice_read, and reports
 * VSize, the format used here for fixed-size structs.
 */
package ZXIN;

public final class CSRvsFriendListQueryHelper
{
    public static void write(Ice.OutputStream __outS, CSRvsFriendListQuery __v)
    {
        __v.ice_write(__outS);
    }

    public static CSRvsFriendListQuery read(Ice.InputStream __inS)
    {
        CSRvsFriendListQuery __v = new CSRvsFriendListQuery();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
