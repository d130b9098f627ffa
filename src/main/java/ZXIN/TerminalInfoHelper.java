/*
 * Static entry points that write a TerminalInfo to an Ice output stream and read a newly built one
 * back from an input stream.
 */
package ZXIN;

public final class TerminalInfoHelper
{
    public static void
    write(Ice.OutputStream __outS, TerminalInfo __v)
    {
        __v.ice_write(__outS);
    }

    public static TerminalInfo
    read(Ice.InputStream __inS)
    {
        TerminalInfo __v = new TerminalInfo();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
