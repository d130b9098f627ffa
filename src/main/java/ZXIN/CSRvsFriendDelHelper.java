/*
 * Encodes a CSRvsFriendDel through ice_write, decodes a fresh instance through ice_read, and
 * reports VSize for its fixed-size pair of longs.
 */
package ZXIN;

public final class CSRvsFriendDelHelper
{
    public static void write(Ice.OutputStream __outS, CSRvsFriendDel __v)
    {
        __v.ice_write(__outS);
    }

    public static CSRvsFriendDel read(Ice.InputStream __inS)
    {
        CSRvsFriendDel __v = new CSRvsFriendDel();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
