/*
 * Static write and read wrap ice_write and ice_read, and read fills a fresh instance;
 * optionalFormat reports FSize, the format for a struct whose encoded size varies.
 */
package ZXIN;

public final class CSGetGameRankListHelper
{
    static public void write(Ice.OutputStream __outS, ZXIN.CSGetGameRankList __v)
    {
        __v.ice_write(__outS);
    }

    static public ZXIN.CSGetGameRankList read(Ice.InputStream __inS)
    {
        ZXIN.CSGetGameRankList __v = new ZXIN.CSGetGameRankList();
        __v.ice_read(__inS);
        return __v;
    }

    static public Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
