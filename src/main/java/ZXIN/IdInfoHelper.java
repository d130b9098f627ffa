package ZXIN;

import Ice.OptionalFormat;

/**
 * Helper class for marshaling/unmarshaling ::ZXIN::IdInfo.
 */
public final class IdInfoHelper
{
    /**
     * Static entry points: write uses IdInfo's ice_write, and read fills a new IdInfo through
     * ice_read. FSize is its optional format.
     */
    public static void write(Ice.OutputStream __outS, ZXIN.IdInfo __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.IdInfo read(Ice.InputStream __inS)
    {
        ZXIN.IdInfo __v = new ZXIN.IdInfo();
        __v.ice_read(__inS);
        return __v;
    }

    public static OptionalFormat optionalFormat()
    {
        return OptionalFormat.FSize;
    }
}
