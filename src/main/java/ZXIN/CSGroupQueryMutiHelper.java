/*
 * Static write and read wrap ice_write and ice_read, and read fills a fresh instance;
 * optionalFormat reports FSize, the format for a struct whose encoded size varies.
 */
package ZXIN;

public final class CSGroupQueryMutiHelper
{
    static public void write(Ice.OutputStream __outS, ZXIN.CSGroupQueryMuti __v)
    {
        __v.ice_write(__outS);
    }

    static public ZXIN.CSGroupQueryMuti read(Ice.InputStream __inS)
    {
        ZXIN.CSGroupQueryMuti __v = new ZXIN.CSGroupQueryMuti();
        __v.ice_read(__inS);
        return __v;
    }

    static public Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
