/*
 * Static write and read for GameDataOpHead. read builds a head whose fields all come from the
 * stream.
 */
package ZXIN;

public final class GameDataOpHeadHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.GameDataOpHead __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GameDataOpHead read(Ice.InputStream __inS)
    {
        ZXIN.GameDataOpHead __v = new ZXIN.GameDataOpHead();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
