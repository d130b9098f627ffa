/*
 * Static read and write for CSFriendAdd: read fills a freshly constructed instance from the stream
 * and write delegates to ice_write. Optional members use VSize.
 */
package ZXIN;

final public class CSFriendAddHelper
{
    public static void write(Ice.OutputStream outS, CSFriendAdd v)
    {
        v.ice_write(outS);
    }

    public static CSFriendAdd read(Ice.InputStream inS)
    {
        CSFriendAdd v = new CSFriendAdd();
        v.ice_read(inS);
        return v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
