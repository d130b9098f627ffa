/*
 * Static write and read wrap ice_write and ice_read on a fresh instance; optionalFormat reports
 * VSize, the format for a struct of fixed encoded size, here one long.
 */
package ZXIN;

public final class CSGroupExitHelper
{
    static public void write(Ice.OutputStream __outS, ZXIN.CSGroupExit __v)
    {
        __v.ice_write(__outS);
    }

    static public ZXIN.CSGroupExit read(Ice.InputStream __inS)
    {
        ZXIN.CSGroupExit __v = new ZXIN.CSGroupExit();
        __v.ice_read(__inS);
        return __v;
    }

    static public Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
