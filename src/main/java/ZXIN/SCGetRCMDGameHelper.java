package ZXIN;

/**
 * Static shortcuts for Ice streams: write delegates to ice_write, read fills a fresh instance, and
 * optionalFormat reports FSize.
 */
public final class SCGetRCMDGameHelper
{
    public static void
    write(Ice.OutputStream __outS, SCGetRCMDGame __v)
    {
        __v.ice_write(__outS);
    }

    public static SCGetRCMDGame
    read(Ice.InputStream __inS)
    {
        SCGetRCMDGame __v = new SCGetRCMDGame();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
