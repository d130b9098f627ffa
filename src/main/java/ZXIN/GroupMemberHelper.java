/*
 * Static entry points for generic Ice marshaling of a single GroupMember; read allocates a new
 * member and fills it through GroupMember.ice_read.
 */
package ZXIN;

public final class GroupMemberHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.GroupMember __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.GroupMember
    read(Ice.InputStream __inS)
    {
        ZXIN.GroupMember __v = new ZXIN.GroupMember();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
