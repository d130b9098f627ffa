/*
 * Writes an SCPushMsg by calling its ice_write, and reads one into a newly created instance
 * through ice_read; the optional format it reports is FSize.
 */
package ZXIN;

/**
 * Helper class for marshalling/unmarshalling SCPushMsg.
 **/
public final class SCPushMsgHelper
{
    public static void
    write(Ice.OutputStream __outS, ZXIN.SCPushMsg __v)
    {
        __v.ice_write(__outS);
    }

    public static ZXIN.SCPushMsg
    read(Ice.InputStream __inS)
    {
        ZXIN.SCPushMsg __v = new ZXIN.SCPushMsg();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
