/*
 * Lists four id kinds with wire numbers 0 through 3, converted by value() and valueOf(int). Ice
 * reads pass through __validate, which throws Ice.MarshalException for unmatched numbers.
 */
package ZXIN;

public enum IDTYPE implements java.io.Serializable
{
    IDNA(0),

    IDMB(1),

    IDSYS(2),

    IDSOLO(3);

    /**
     * Here value() equals ordinal(), but marshaling relies on value(), so the number passed to the
     * constructor is what goes on the wire.
     */
    public int value()
    {
        return __value;
    }

    /**
     * Unmatched numbers such as 4 or -1 return null rather than throwing.
     */
    public static IDTYPE valueOf(int __v)
    {
        switch (__v)
        {
        case 0:
            return IDNA;
        case 1:
            return IDMB;
        case 2:
            return IDSYS;
        case 3:
            return IDSOLO;
        default:
            return null;
        }
    }

    private IDTYPE(int __v)
    {
        __value = __v;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // The 3 is the highest enumerator value and has to follow the largest constant.
        __os.writeEnum(value(), 3);
    }

    public static IDTYPE __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(3);
        return IDTYPE.__validate(__v);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(value(), 3);
    }

    public static IDTYPE ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(3);
        return IDTYPE.__validate(__v);
    }

    private static IDTYPE __validate(int __v)
    {
        IDTYPE __e = valueOf(__v);
        if (__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int __value;
}
