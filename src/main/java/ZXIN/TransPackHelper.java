/*
 * Static entry points that write a TransPack to an Ice output stream and read a newly built one
 * back from an input stream.
 */
package ZXIN;

public final class TransPackHelper
{
    public static void
    write(Ice.OutputStream __outS, TransPack __v)
    {
        __v.ice_write(__outS);
    }

    public static TransPack
    read(Ice.InputStream __inS)
    {
        TransPack __v = new TransPack();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
