package ZXIN;

import Ice.OptionalFormat;

/**
 * Helper class for marshaling/unmarshaling ::ZXIN::GroupPack.
 */
public final class GroupPackHelper
{
    /**
     * Static entry points: write uses GroupPack's ice_write, and read fills a new GroupPack
     * through ice_read. FSize is the optional format.
     */
    public static void write(Ice.OutputStream __outS, ZXIN.GroupPack __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupPack read(Ice.InputStream __inS)
    {
        ZXIN.GroupPack __v = new ZXIN.GroupPack();
        __v.ice_read(__inS);
        return __v;
    }

    public static OptionalFormat optionalFormat()
    {
        return OptionalFormat.FSize;
    }
}
