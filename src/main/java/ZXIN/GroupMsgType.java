/*
 * Lists the seven group message kinds with wire numbers 1 through 7 and moves them to and from Ice
 * streams. valueOf(int) maps a number back to its constant or to null. Both read methods pass that
 * result through __validate, which turns null into Ice.MarshalException.
 */
package ZXIN;

public enum GroupMsgType implements java.io.Serializable
{
    GROUPUPDATE(1),

    GROUPREMOVE(2),

    GROUPMSGINVITE(3),

    /**
     * 退出
     * 
     */
    GROUPMSGEXIT(4),

    /**
     * 加入群
     * 
     */
    GROUPMSGJOIN(5),

    /** 群重命名 */
    GROUPMSGRENAME(6),

    /** 修改群头像 */
    GROUPMSGCHGIMG(7);

    /**
     * Returns the wire number, not ordinal(): GROUPUPDATE has ordinal 0 but value 1.
     */
    public int value()
    {
        return __value;
    }

    public static GroupMsgType valueOf(int __v)
    {
        // Unknown numbers such as 0 or 8 return null instead of throwing, so a caller using this
        // directly has to check for null.
        switch (__v)
        {
        case 1:
            return GROUPUPDATE;
        case 2:
            return GROUPREMOVE;
        case 3:
            return GROUPMSGINVITE;
        case 4:
            return GROUPMSGEXIT;
        case 5:
            return GROUPMSGJOIN;
        case 6:
            return GROUPMSGRENAME;
        case 7:
            return GROUPMSGCHGIMG;
        default:
            return null;
        }
    }

    private GroupMsgType(int __v)
    {
        __value = __v;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // The 7 is the largest enumerator value, which the stream uses when encoding the number;
        // it has to be raised if a constant with a higher number is added.
        __os.writeEnum(value(), 7);
    }

    public static GroupMsgType __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(7);
        return GroupMsgType.__validate(__v);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(value(), 7);
    }

    public static GroupMsgType ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(7);
        return GroupMsgType.__validate(__v);
    }

    /**
     * For example, valueOf(9) is null, so 9 produces a MarshalException with the message
     * "enumerator value 9 is out of range".
     */
    private static GroupMsgType __validate(int __v)
    {
        GroupMsgType __e = valueOf(__v);
        if (__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int __value;
}
