/*
 * Writes an SCLogin through its ice_write and reads one by filling a new instance with ice_read;
 * the optional format it reports is FSize.
 */
package ZXIN;

/**
 * Helper class for marshalling/unmarshalling SCLogin.
 **/
public final class SCLoginHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.SCLogin __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.SCLogin
    read(Ice.InputStream __inS)
    {
        ZXIN.SCLogin __v = new ZXIN.SCLogin();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
