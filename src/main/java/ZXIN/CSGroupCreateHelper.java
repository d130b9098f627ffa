/*
 * Static write and read wrap ice_write and ice_read, and read fills a new instance; optionalFormat
 * reports FSize, the format for a struct whose encoded size varies.
 */
package ZXIN;

public final class CSGroupCreateHelper
{
    static public void write(Ice.OutputStream __outS, ZXIN.CSGroupCreate __v)
    {
        __v.ice_write(__outS);
    }

    static public ZXIN.CSGroupCreate read(Ice.InputStream __inS)
    {
        ZXIN.CSGroupCreate __v = new ZXIN.CSGroupCreate();
        __v.ice_read(__inS);
        return __v;
    }

    static public Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
