/*
 * Static entry points that marshal a UserGameDetailData through its ice_write and ice_read;
 * optionalFormat reports FSize, a size-prefixed encoding for optional values.
 */
package ZXIN;

public final class UserGameDetailDataHelper
{
    public static void
    write(Ice.OutputStream __outS, UserGameDetailData __v)
    {
        __v.ice_write(__outS);
    }

    public static UserGameDetailData
    read(Ice.InputStream __inS)
    {
        UserGameDetailData __v = new UserGameDetailData();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
