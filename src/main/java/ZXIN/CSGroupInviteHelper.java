/*
 * Static write and read wrap ice_write and ice_read, and read fills a new instance; optionalFormat
 * reports FSize, the format for a struct whose encoded size varies.
 */
package ZXIN;

public final class CSGroupInviteHelper
{
    static public void write(Ice.OutputStream __outS, ZXIN.CSGroupInvite __v)
    {
        __v.ice_write(__outS);
    }

    static public ZXIN.CSGroupInvite read(Ice.InputStream __inS)
    {
        ZXIN.CSGroupInvite __v = new ZXIN.CSGroupInvite();
        __v.ice_read(__inS);
        return __v;
    }

    static public Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
