/*
 * Reads a CSAckMsg into a fresh default instance and writes it through its ice_write; optional
 * members of this type use the VSize format.
 */
package ZXIN;

final public class CSAckMsgHelper
{
    public static void write(Ice.OutputStream outS, CSAckMsg v)
    {
        v.ice_write(outS);
    }

    public static CSAckMsg read(Ice.InputStream inS)
    {
        CSAckMsg v = new CSAckMsg();
        v.ice_read(inS);
        return v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
