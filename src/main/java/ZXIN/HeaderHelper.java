package ZXIN;

import Ice.OptionalFormat;

/**
 * Helper class for marshaling/unmarshaling ::ZXIN::Header.
 */
public final class HeaderHelper
{
    /**
     * Static entry points: write uses Header's ice_write, and read fills a new Header through
     * ice_read. FSize is its optional format.
     */
    public static void write(Ice.OutputStream __outS, ZXIN.Header __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.Header read(Ice.InputStream __inS)
    {
        ZXIN.Header __v = new ZXIN.Header();
        __v.ice_read(__inS);
        return __v;
    }

    public static OptionalFormat optionalFormat()
    {
        return OptionalFormat.FSize;
    }
}
