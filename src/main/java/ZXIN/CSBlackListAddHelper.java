/*
 * Static helpers: read builds a new CSBlackListAdd and fills it from the stream, write delegates
 * to ice_write, and optional members use VSize.
 */
package ZXIN;

final public class CSBlackListAddHelper
{
    public static void write(Ice.OutputStream outS, CSBlackListAdd v)
    {
        v.ice_write(outS);
    }

    public static CSBlackListAdd read(Ice.InputStream inS)
    {
        CSBlackListAdd v = new CSBlackListAdd();
        v.ice_read(inS);
        return v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
