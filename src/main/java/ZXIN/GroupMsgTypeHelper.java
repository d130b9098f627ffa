/*
 * Static wrappers around GroupMsgType: write goes through ice_write, and read goes through
 * ice_read, which rejects out-of-range values. optionalFormat returns Size.
 */
package ZXIN;

import Ice.OptionalFormat;

public final class GroupMsgTypeHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.GroupMsgType __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupMsgType read(Ice.InputStream __inS)
    {
        return GroupMsgType.ice_read(__inS);
    }

    public static OptionalFormat optionalFormat()
    {
        return OptionalFormat.Size;
    }
}
