package ZXIN;

/**
 * Static shortcuts for Ice streams: write delegates to ice_write, read fills a new instance, and
 * optionalFormat reports FSize.
 */
public final class SCGetRankListHelper
{
    public static void
    write(Ice.OutputStream __outS, SCGetRankList __v)
    {
        __v.ice_write(__outS);
    }

    public static SCGetRankList
    read(Ice.InputStream __inS)
    {
        SCGetRankList __v = new SCGetRankList();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
