package ZXIN;

import Ice.OptionalFormat;

/**
 * Static wrappers: write calls GroupType's ice_write, and read calls ice_read, which throws for
 * out-of-range values. optionalFormat is Size.
 */
public final class GroupTypeHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.GroupType __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupType read(Ice.InputStream __inS)
    {
        return GroupType.ice_read(__inS);
    }

    public static OptionalFormat optionalFormat()
    {
        return OptionalFormat.Size;
    }
}
