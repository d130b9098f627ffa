/*
 * Encodes a CSGroupQuerySingle via its ice_write, decodes into a new instance via ice_read, and
 * reports FSize, as it does for the structs here that hold a string.
 */
package ZXIN;

public final class CSGroupQuerySingleHelper
{
    public static void write(Ice.OutputStream __outS, CSGroupQuerySingle __v)
    {
        __v.ice_write(__outS);
    }

    public static CSGroupQuerySingle read(Ice.InputStream __inS)
    {
        CSGroupQuerySingle __v = new CSGroupQuerySingle();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
