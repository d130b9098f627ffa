/*
 * Static entry points that write a StreamInfo to an Ice output stream and read a newly built one
 * from an input stream.
 */
package ZXIN;

public final class StreamInfoHelper
{
    public static void
    write(Ice.OutputStream __outS, StreamInfo __v)
    {
        __v.ice_write(__outS);
    }

    public static StreamInfo
    read(Ice.InputStream __inS)
    {
        StreamInfo __v = new StreamInfo();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
