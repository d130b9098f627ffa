/*
 * Encodes a CSRvsFriendAdd via ice_write, decodes a new instance via ice_read, and reports VSize
 * for its two fixed-size long fields.
 */
package ZXIN;

public final class CSRvsFriendAddHelper
{
    public static void write(Ice.OutputStream __outS, CSRvsFriendAdd __v)
    {
        __v.ice_write(__outS);
    }

    public static CSRvsFriendAdd read(Ice.InputStream __inS)
    {
        CSRvsFriendAdd __v = new CSRvsFriendAdd();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
