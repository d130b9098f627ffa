/*
 * Writes an SCSendMsg through its ice_write and reads one into a new instance with ice_read;
 * unlike the other struct helpers here, it reports VSize as its optional format.
 */
package ZXIN;

/**
 * Helper class for marshalling/unmarshalling SCSendMsg.
 **/
public final class SCSendMsgHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.SCSendMsg __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.SCSendMsg
    read(Ice.InputStream __inS)
    {
        ZXIN.SCSendMsg __v = new ZXIN.SCSendMsg();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
