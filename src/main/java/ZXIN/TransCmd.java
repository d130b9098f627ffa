/*
 * Maps two transport commands to the integers 1 and 2 and encodes them on Ice streams as
 * enumerators with upper bound 2, rejecting any other decoded integer.
 */
package ZXIN;

public enum TransCmd implements java.io.Serializable
{
    TRANSHELLO(1),

    TRANSCSPACK(2);

    public int
    value()
    {
        return __value;
    }

    /**
     * Int overload next to the built-in valueOf(String); returns null instead of throwing for any
     * number other than 1 or 2.
     */
    public static TransCmd
    valueOf(int __v)
    {
        TransCmd __e;
        switch(__v)
        {
        case 1:
            __e = TRANSHELLO;
            break;
        case 2:
            __e = TRANSCSPACK;
            break;
        default:
            __e = null;
            break;
        }
        return __e;
    }

    private
    TransCmd(int __v)
    {
        __value = __v;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // The bound 2 is TRANSCSPACK's value, the largest enumerator; readers pass the same bound.
        __os.writeEnum(value(), 2);
    }

    public static TransCmd
    __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(2);
        return __validate(__v);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(value(), 2);
    }

    public static TransCmd
    ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(2);
        return __validate(__v);
    }

    /**
     * Example: a decoded 3 makes valueOf return null, so this throws MarshalException with
     * "enumerator value 3 is out of range".
     */
    private static TransCmd
    __validate(int __v)
    {
        TransCmd __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int __value;
}
