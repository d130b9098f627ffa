/*
 * Encodes a CSLogin via ice_write, decodes a new instance via ice_read, and reports FSize to match
 * its variable-length content.
 */
package ZXIN;

public final class CSLoginHelper
{
    public static void write(Ice.OutputStream __outS, CSLogin __v)
    {
        __v.ice_write(__outS);
    }

    public static CSLogin read(Ice.InputStream __inS)
    {
        CSLogin __v = new CSLogin();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
