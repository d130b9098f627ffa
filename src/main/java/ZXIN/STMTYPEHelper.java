/*
 * Writes an STMTYPE through its ice_write and reads one through STMTYPE.ice_read, which throws for
 * values outside 1 to 4; the optional format it reports is Size.
 */
package ZXIN;

/**
 * Helper class for marshalling/unmarshalling STMTYPE.
 **/
public final class STMTYPEHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.STMTYPE __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.STMTYPE
    read(Ice.InputStream __inS)
    {
        return ZXIN.STMTYPE.ice_read(__inS);
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.Size;
    }
}
