/*
 * Static read and write for CSFriendDel: read fills a new instance from the stream and write calls
 * ice_write. Optional members use VSize.
 */
package ZXIN;

final public class CSFriendDelHelper
{
    public static void write(Ice.OutputStream outS, CSFriendDel v)
    {
        v.ice_write(outS);
    }

    public static CSFriendDel read(Ice.InputStream inS)
    {
        CSFriendDel v = new CSFriendDel();
        v.ice_read(inS);
        return v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
