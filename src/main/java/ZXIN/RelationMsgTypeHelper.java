/*
 * Static access to RelationMsgType encoding: write and read delegate to the enum, and
 * optionalFormat reports Size.
 */
package ZXIN;

public final class RelationMsgTypeHelper
{
    public static void
    write(Ice.OutputStream __outS, RelationMsgType __v)
    {
        __v.ice_write(__outS);
    }

    public static RelationMsgType
    read(Ice.InputStream __inS)
    {
        return RelationMsgType.ice_read(__inS);
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.Size;
    }
}
