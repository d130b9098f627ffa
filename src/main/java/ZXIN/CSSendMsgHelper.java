/*
 * Static write and read for CSSendMsg. optionalFormat gives FSize, matching a value whose encoded
 * length varies with its payload.
 */
package ZXIN;

public final class CSSendMsgHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.CSSendMsg __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.CSSendMsg read(Ice.InputStream __inS)
    {
        ZXIN.CSSendMsg __v = new ZXIN.CSSendMsg();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
