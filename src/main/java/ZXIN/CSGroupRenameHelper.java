/*
 * Encodes a CSGroupRename with ice_write, decodes it into a new instance with ice_read, and
 * reports FSize, as for the other structs here that carry a string.
 */
package ZXIN;

public final class CSGroupRenameHelper
{
    public static void write(Ice.OutputStream __outS, CSGroupRename __v)
    {
        __v.ice_write(__outS);
    }

    public static CSGroupRename read(Ice.InputStream __inS)
    {
        CSGroupRename __v = new CSGroupRename();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
