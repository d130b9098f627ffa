/*
 * Static write and read entry points for CSSelPlatFormRCMDFrd that delegate to its ice_write and
 * ice_read. read always builds a new instance, so the caller owns the result.
 */
package ZXIN;

public final class CSSelPlatFormRCMDFrdHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.CSSelPlatFormRCMDFrd __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.CSSelPlatFormRCMDFrd read(Ice.InputStream __inS)
    {
        ZXIN.CSSelPlatFormRCMDFrd __v = new ZXIN.CSSelPlatFormRCMDFrd();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
