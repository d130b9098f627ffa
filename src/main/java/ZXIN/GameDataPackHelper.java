/*
 * Static write and read for GameDataPack. read allocates the pack and lets ice_read create its
 * head.
 */
package ZXIN;

public final class GameDataPackHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.GameDataPack __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GameDataPack read(Ice.InputStream __inS)
    {
        ZXIN.GameDataPack __v = new ZXIN.GameDataPack();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
