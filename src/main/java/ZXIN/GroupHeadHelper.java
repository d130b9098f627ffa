/*
 * Static entry points for generic Ice marshaling of a GroupHead; read builds a fresh instance with
 * its defaults and overwrites every field from the stream.
 */
package ZXIN;

public final class GroupHeadHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.GroupHead __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupHead
    read(Ice.InputStream __inS)
    {
        ZXIN.GroupHead __v = new ZXIN.GroupHead();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
