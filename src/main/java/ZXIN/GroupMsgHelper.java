/*
 * Static entry points: one writes a GroupMsg through its ice_write, one reads a GroupMsg into a
 * fresh instance through ice_read, and one reports FSize as its optional format.
 */
package ZXIN;

import Ice.OptionalFormat;

/**
 * Helper class for marshaling/unmarshaling ::ZXIN::GroupMsg.
 */
public final class GroupMsgHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.GroupMsg __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupMsg read(Ice.InputStream __inS)
    {
        ZXIN.GroupMsg __v = new ZXIN.GroupMsg();
        __v.ice_read(__inS);
        return __v;
    }

    public static OptionalFormat optionalFormat()
    {
        return OptionalFormat.FSize;
    }
}
