/*
 * Static write and read for FGroupInfo. optionalFormat reports FSize because the string makes the
 * encoded length vary.
 */
package ZXIN;

public final class FGroupInfoHelper
{
    public static void write(Ice.OutputStream __outS, ZXIN.FGroupInfo __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.FGroupInfo read(Ice.InputStream __inS)
    {
        ZXIN.FGroupInfo __v = new ZXIN.FGroupInfo();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
