/*
 * Static read and write for CSGetFrdRankList. Optional members use FSize because the string member
 * makes the size vary.
 */
package ZXIN;

final public class CSGetFrdRankListHelper
{
    public static void write(Ice.OutputStream outS, CSGetFrdRankList v)
    {
        v.ice_write(outS);
    }

    public static CSGetFrdRankList read(Ice.InputStream inS)
    {
        CSGetFrdRankList v = new CSGetFrdRankList();
        v.ice_read(inS);
        return v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
