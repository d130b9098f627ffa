/*
 * Static write and read for CSSelRCMDFrd over Ice streams. read returns a newly allocated object
 * filled by ice_read.
 */
package ZXIN;

public final class CSSelRCMDFrdHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.CSSelRCMDFrd __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.CSSelRCMDFrd read(Ice.InputStream __inS)
    {
        ZXIN.CSSelRCMDFrd __v = new ZXIN.CSSelRCMDFrd();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
