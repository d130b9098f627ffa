/*
 * Enumerates four stream kinds numbered 1 to 4 and converts between those numbers and the
 * constants. Writing sends value(). Reading decodes a number and passes it through __validate,
 * which rejects anything valueOf cannot map.
 */
package ZXIN;

public enum STMTYPE implements java.io.Serializable
{
    STREAMPTT(1),
    STREAMPIC(2),
    STREAMGRF(3),
    STREAMZIPH(4);

    public int value()
    {
        return __value;
    }

    public static STMTYPE valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return STREAMPTT;
        case 2:
            return STREAMPIC;
        case 3:
            return STREAMGRF;
        case 4:
            return STREAMZIPH;
        }
        // Any number outside 1 to 4, such as 0 or 5, yields null here instead of an exception.
        return null;
    }

    private STMTYPE(int __v)
    {
        __value = __v;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // The second argument, 4, equals the largest enumerator value; both read methods pass the
        // same bound.
        __os.writeEnum(value(), 4);
    }

    public static STMTYPE
    __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(4);
        return __validate(__v);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(value(), 4);
    }

    public static STMTYPE
    ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(4);
        return __validate(__v);
    }

    private static STMTYPE __validate(int __v)
    {
        STMTYPE __e = valueOf(__v);
        if(__e == null)
        {
            // For example, decoding 7 throws with the message "enumerator value 7 is out of
            // range".
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int __value;

}
