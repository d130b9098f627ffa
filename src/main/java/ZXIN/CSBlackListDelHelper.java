/*
 * Static read and write for CSBlackListDel: read fills a new instance from the stream and write
 * calls ice_write. Optional members of this type use VSize.
 */
package ZXIN;

final public class CSBlackListDelHelper
{
    public static void write(Ice.OutputStream outS, CSBlackListDel v)
    {
        v.ice_write(outS);
    }

    public static CSBlackListDel read(Ice.InputStream inS)
    {
        CSBlackListDel v = new CSBlackListDel();
        v.ice_read(inS);
        return v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
