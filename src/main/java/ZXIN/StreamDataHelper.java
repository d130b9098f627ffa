/*
 * Static entry points that write a StreamData to an Ice output stream and read a newly built one
 * back from an input stream.
 */
package ZXIN;

public final class StreamDataHelper
{
    public static void
    write(Ice.OutputStream __outS, StreamData __v)
    {
        __v.ice_write(__outS);
    }

    public static StreamData
    read(Ice.InputStream __inS)
    {
        StreamData __v = new StreamData();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
