/*
 * Encodes a CSGroupShield via ice_write, decodes a new instance via ice_read, and reports VSize,
 * as its fields are all fixed-size.
 */
package ZXIN;

public final class CSGroupShieldHelper
{
    public static void write(Ice.OutputStream __outS, CSGroupShield __v)
    {
        __v.ice_write(__outS);
    }

    public static CSGroupShield read(Ice.InputStream __inS)
    {
        CSGroupShield __v = new CSGroupShield();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
