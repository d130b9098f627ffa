/*
 * Encodes a CSGroupRemove via ice_write, decodes into a new instance via ice_read, and reports
 * VSize, which is used here for structs whose fields are all fixed-size.
 */
package ZXIN;

public final class CSGroupRemoveHelper
{
    public static void write(Ice.OutputStream __outS, CSGroupRemove __v)
    {
        __v.ice_write(__outS);
    }

    public static CSGroupRemove read(Ice.InputStream __inS)
    {
        CSGroupRemove __v = new CSGroupRemove();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
