/*
 * Static Ice stream read and write for TransCmd; optional values use the Size format, not the
 * FSize used by the struct helpers.
 */
package ZXIN;

public final class TransCmdHelper
{
    public static void
    write(Ice.OutputStream __outS, TransCmd __v)
    {
        __v.ice_write(__outS);
    }

    public static TransCmd
    read(Ice.InputStream __inS)
    {
        return TransCmd.ice_read(__inS);
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.Size;
    }
}
