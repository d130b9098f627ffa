/*
 * Static write and read wrap ice_write and ice_read, and read fills a new instance; optionalFormat
 * reports FSize, the format for a struct whose encoded size varies.
 */
package ZXIN;

public final class CSGroupKickHelper
{
    static public void write(Ice.OutputStream __outS, ZXIN.CSGroupKick __v)
    {
        __v.ice_write(__outS);
    }

    static public ZXIN.CSGroupKick read(Ice.InputStream __inS)
    {
        ZXIN.CSGroupKick __v = new ZXIN.CSGroupKick();
        __v.ice_read(__inS);
        return __v;
    }

    static public Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
