/*
 * Static write and read for CSUpdateGameData through Ice streams. read creates the wrapper and
 * lets ice_read allocate the inner data.
 */
package ZXIN;

public final class CSUpdateGameDataHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.CSUpdateGameData __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.CSUpdateGameData read(Ice.InputStream __inS)
    {
        ZXIN.CSUpdateGameData __v = new ZXIN.CSUpdateGameData();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
