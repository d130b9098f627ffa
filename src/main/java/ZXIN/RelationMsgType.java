/*
 * Enumerates three relation message kinds with wire values 1 to 3 and converts between those
 * constants and integers. valueOf(int) maps a number to its constant or null. Both read methods
 * pass the decoded number through __validate, which turns that null into an Ice.MarshalException.
 */
package ZXIN;

public enum RelationMsgType implements java.io.Serializable
{
    FriendMsgInvite(1),
    FriendMsgAccepted(2),
    FriendMsgRefused(3);

    public int value()
    {
        return __value;
    }

    public static RelationMsgType valueOf(int __v)
    {
        RelationMsgType __e;
        switch(__v)
        {
        case 1:
            __e = FriendMsgInvite;
            break;
        case 2:
            __e = FriendMsgAccepted;
            break;
        case 3:
            __e = FriendMsgRefused;
            break;
        // Any other number, for example 0 or 4, yields null instead of throwing.
        default:
            __e = null;
            break;
        }
        return __e;
    }

    private RelationMsgType(int __v)
    {
        __value = __v;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // 3 is the largest enumerator value. The stream uses it to size the encoded value, so the
        // reads must pass the same bound.
        __os.writeEnum(value(), 3);
    }

    public static RelationMsgType __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(3);
        return __validate(__v);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(value(), 3);
    }

    public static RelationMsgType ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(3);
        return __validate(__v);
    }

    private static RelationMsgType __validate(int __v)
    {
        final RelationMsgType __e = valueOf(__v);
        if(__e == null)
        {
            // A value outside 1 to 3 stops decoding here, rather than leaving a null enum for the
            // caller.
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int __value;
}
