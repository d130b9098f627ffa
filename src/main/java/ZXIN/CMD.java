/*
 * Maps each command constant to a fixed integer code and converts between the two when commands
 * are marshalled over Ice streams. Codes 1 to 7 and 11 belong to the client-to-server constants
 * and 1001 to 1011 to the server-to-client ones, so 8, 9 and 10 have no constant. Writing sends
 * value(); reading takes an int off the stream, valueOf looks up the constant and validate rejects
 * any code that has none.
 */
package ZXIN;

public enum CMD implements java.io.Serializable
{
    CMDCSLogin(1),
    CMDCSHello(2),
    CMDCSSendMsg(3),
    CMDCSGroupOp(4),
    CMDCSAckMsg(5),
    CMDCSGameDataOp(6),
    CMDCSFriendListOp(7),
    CMDCSUserInfoOp(11),
    CMDSCLogin(1001),
    CMDSCHello(1002),
    CMDSCSendMsg(1003),
    CMDSCPushMsg(1004),
    CMDSCGroupOp(1005),
    CMDSCReLogin(1006),
    CMDSCKeyError(1007),
    CMDSCSysError(1008),
    CMDSCGameDataOp(1009),
    CMDSCFriendListOp(1010),
    CMDSCUserInfoOp(1011);

    public int value()
    {
        return __value;
    }

    /**
     * Overloads the inherited name-based valueOf with a lookup by wire code. An unmatched code
     * such as 8 or 2000 falls through the switch and yields null rather than throwing.
     */
    public static CMD valueOf(int __v)
    {
        switch(__v)
        {
            case 1:
                return CMDCSLogin;
            case 2:
                return CMDCSHello;
            case 3:
                return CMDCSSendMsg;
            case 4:
                return CMDCSGroupOp;
            case 5:
                return CMDCSAckMsg;
            case 6:
                return CMDCSGameDataOp;
            case 7:
                return CMDCSFriendListOp;
            case 11:
                return CMDCSUserInfoOp;
            case 1001:
                return CMDSCLogin;
            case 1002:
                return CMDSCHello;
            case 1003:
                return CMDSCSendMsg;
            case 1004:
                return CMDSCPushMsg;
            case 1005:
                return CMDSCGroupOp;
            case 1006:
                return CMDSCReLogin;
            case 1007:
                return CMDSCKeyError;
            case 1008:
                return CMDSCSysError;
            case 1009:
                return CMDSCGameDataOp;
            case 1010:
                return CMDSCFriendListOp;
            case 1011:
                return CMDSCUserInfoOp;
        }
        return null;
    }

    private
    CMD(int __v)
    {
        __value = __v;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // 1011, the largest code, is passed as the upper bound so the stream can choose how wide
        // to encode the value.
        __os.writeEnum(value(), 1011);
    }

    static public CMD __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(1011);
        return validate(__v);
    }

    public void ice_write(Ice.OutputStream outS)
    {
        outS.writeEnum(value(), 1011);
    }

    static public CMD ice_read(Ice.InputStream inS)
    {
        int v = inS.readEnum(1011);
        return validate(v);
    }

    /**
     * Turns the null from valueOf into an Ice.MarshalException, so reading code 8 fails with
     * "enumerator value 8 is out of range" and the read methods never return null.
     */
    static private CMD validate(int v)
    {
        CMD e = valueOf(v);
        if(e == null)
        {
            throw new Ice.MarshalException("enumerator value " + v + " is out of range");
        }
        return e;
    }

    private final int __value;
}
