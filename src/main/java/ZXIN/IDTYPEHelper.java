package ZXIN;

import Ice.OptionalFormat;

/**
 * Static wrappers: write calls IDTYPE's ice_write, and read calls ice_read, which rejects
 * out-of-range values. optionalFormat is Size.
 */
public final class IDTYPEHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.IDTYPE __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.IDTYPE read(Ice.InputStream __inS)
    {
        return IDTYPE.ice_read(__inS);
    }

    public static OptionalFormat optionalFormat()
    {
        return OptionalFormat.Size;
    }
}
