/*
 * Static read and write for CSFriendRefused: read fills a new instance from the stream and write
 * delegates to ice_write. Optional members use VSize.
 */
package ZXIN;

final public class CSFriendRefusedHelper
{
    public static void write(Ice.OutputStream outS, CSFriendRefused v)
    {
        v.ice_write(outS);
    }

    public static CSFriendRefused read(Ice.InputStream inS)
    {
        CSFriendRefused v = new CSFriendRefused();
        v.ice_read(inS);
        return v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
