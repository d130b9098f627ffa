package ZXIN;

import Ice.OptionalFormat;

/**
 * Helper class for marshaling/unmarshaling ::ZXIN::GroupReserveInfo.
 */
public final class GroupReserveInfoHelper
{
    /**
     * Static entry points: write uses GroupReserveInfo's ice_write, and read fills a new instance
     * through ice_read. FSize is its optional format.
     */
    public static void write(Ice.OutputStream __outS, ZXIN.GroupReserveInfo __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupReserveInfo read(Ice.InputStream __inS)
    {
        ZXIN.GroupReserveInfo __v = new ZXIN.GroupReserveInfo();
        __v.ice_read(__inS);
        return __v;
    }

    public static OptionalFormat optionalFormat()
    {
        return OptionalFormat.FSize;
    }
}
