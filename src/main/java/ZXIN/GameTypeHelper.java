/*
 * Static entry points that let generic marshaling code write and read a GameType through the
 * Ice.OutputStream/InputStream API, delegating to the enum itself.
 */
package ZXIN;

public final class GameTypeHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.GameType __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GameType
    read(Ice.InputStream __inS)
    {
        ZXIN.GameType __v;
        __v = ZXIN.GameType.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.Size;
    }
}
