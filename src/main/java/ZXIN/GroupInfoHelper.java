/*
 * Static entry points for generic Ice marshaling of a GroupInfo; read fills a new instance, so
 * defaults such as the member limit are replaced by stream values.
 */
package ZXIN;

public final class GroupInfoHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.GroupInfo __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupInfo
    read(Ice.InputStream __inS)
    {
        ZXIN.GroupInfo __v = new ZXIN.GroupInfo();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
