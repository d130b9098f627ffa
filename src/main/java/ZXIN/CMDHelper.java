/*
 * Static write and read entry points for CMD that delegate to its ice_write and ice_read; optional
 * CMD members use the Size format.
 */
package ZXIN;

final public class CMDHelper
{
    public static void write(Ice.OutputStream outS, CMD v)
    {
        v.ice_write(outS);
    }

    public static CMD read(Ice.InputStream inS)
    {
        return CMD.ice_read(inS);
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.Size;
    }
}
