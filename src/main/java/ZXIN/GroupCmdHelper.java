/*
 * Static write, read and optionalFormat entry points for GroupCmd on the
 * Ice.OutputStream/InputStream API; reading delegates to GroupCmd.ice_read, so unknown codes
 * throw.
 */
package ZXIN;

public final class GroupCmdHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.GroupCmd __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupCmd
    read(Ice.InputStream __inS)
    {
        ZXIN.GroupCmd __v;
        __v = ZXIN.GroupCmd.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.Size;
    }
}
