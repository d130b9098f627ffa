/*
 * Static entry points that write a TransHead to an Ice output stream and read a newly built one
 * back from an input stream.
 */
package ZXIN;

public final class TransHeadHelper
{
    public static void
    write(Ice.OutputStream __outS, TransHead __v)
    {
        __v.ice_write(__outS);
    }

    public static TransHead
    read(Ice.InputStream __inS)
    {
        TransHead __v = new TransHead();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
