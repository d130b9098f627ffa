/*
 * Static write and read wrap ice_write and ice_read, and read fills a new instance; optionalFormat
 * reports FSize, the format for a struct whose encoded size varies.
 */
package ZXIN;

public final class CSGroupQueryHelper
{
    static public void write(Ice.OutputStream __outS, ZXIN.CSGroupQuery __v)
    {
        __v.ice_write(__outS);
    }

    static public ZXIN.CSGroupQuery read(Ice.InputStream __inS)
    {
        ZXIN.CSGroupQuery __v = new ZXIN.CSGroupQuery();
        __v.ice_read(__inS);
        return __v;
    }

    static public Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
