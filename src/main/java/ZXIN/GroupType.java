/*
 * Lists three group kinds with wire numbers 1 through 3. It converts them through value() and
 * valueOf(int), and reads them through __validate, which throws Ice.MarshalException for any
 * number without a constant.
 */
package ZXIN;

public enum GroupType implements java.io.Serializable
{
    /**
     * 普通群
     * 
     */
    COMMONGROUP(1),

    SUPPERGROUP(2),

    MUTISUPPERGROUP(3);

    /**
     * Returns the wire number, which is one more than ordinal(): COMMONGROUP is 1, not 0.
     */
    public int value()
    {
        return __value;
    }

    /**
     * Returns null for unmatched numbers such as 0 or 4 instead of throwing.
     */
    public static GroupType valueOf(int __v)
    {
        switch (__v)
        {
        case 1:
            return COMMONGROUP;
        case 2:
            return SUPPERGROUP;
        case 3:
            return MUTISUPPERGROUP;
        default:
            return null;
        }
    }

    private GroupType(int __v)
    {
        __value = __v;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // The 3 is the highest enumerator value and must track the largest constant if one is
        // added.
        __os.writeEnum(value(), 3);
    }

    public static GroupType __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(3);
        return GroupType.__validate(__v);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(value(), 3);
    }

    public static GroupType ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(3);
        return GroupType.__validate(__v);
    }

    private static GroupType __validate(int __v)
    {
        GroupType __e = valueOf(__v);
        if (__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int __value;
}
