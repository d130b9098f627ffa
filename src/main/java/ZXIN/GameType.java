/*
 * Defines the two game kinds, each carrying a fixed integer that is what goes on the wire. Writers
 * send that integer through either stream API, and readers map it back with valueOf. A reader
 * throws a MarshalException for any number other than 0 or 1.
 */
package ZXIN;

/**
 * 枚举：游戏类型
 * 
 *
 */

public enum GameType implements java.io.Serializable
{
    SOLO(0),

    ONLINE(1);

    @SuppressWarnings("unused")
	private final int value;

    public int
    value()
    {
        return value;
    }

    public static GameType
    valueOf(int v)
    {
        GameType __e;
        // The switch ties each wire number to the value given in its constant rather than to
        // declaration order; any other number yields null.
        switch(v)
        {
        case 0:
            __e = SOLO;
            break;
        case 1:
            __e = ONLINE;
            break;
        default:
            __e = null;
            break;
        }
        return __e;
    }

    private GameType(int v)
    {
        value = v;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 1);
    }

    public static GameType
    __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(1);
        return validate(__v);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(value(), 1);
    }

    public static GameType
    ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(1);
        return validate(__v);
    }

    private static GameType
    validate(int v)
    {
        GameType __e = valueOf(v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + v + " is out of range");
        }
        return __e;
    }
}
