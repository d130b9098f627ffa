/*
 * Static write and read for GameDataCmd. read returns the validated constant and throws
 * MarshalException on an unknown code.
 */
package ZXIN;

public final class GameDataCmdHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.GameDataCmd __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GameDataCmd read(Ice.InputStream __inS)
    {
        return ZXIN.GameDataCmd.ice_read(__inS);
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.Size;
    }
}
