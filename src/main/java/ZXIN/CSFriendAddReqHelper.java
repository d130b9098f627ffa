/*
 * Static read and write for CSFriendAddReq. Optional members use FSize, a fixed-width size prefix,
 * where the all-long structs in this package use VSize.
 */
package ZXIN;

final public class CSFriendAddReqHelper
{
    public static void write(Ice.OutputStream outS, CSFriendAddReq v)
    {
        v.ice_write(outS);
    }

    public static CSFriendAddReq read(Ice.InputStream inS)
    {
        CSFriendAddReq v = new CSFriendAddReq();
        v.ice_read(inS);
        return v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
