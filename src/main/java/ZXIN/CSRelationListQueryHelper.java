/*
 * Encodes a CSRelationListQuery through ice_write, decodes a fresh instance through ice_read, and
 * reports VSize, the format given here to fixed-size structs.
 */
package ZXIN;

public final class CSRelationListQueryHelper
{
    public static void write(Ice.OutputStream __outS, CSRelationListQuery __v)
    {
        __v.ice_write(__outS);
    }

    public static CSRelationListQuery read(Ice.InputStream __inS)
    {
        CSRelationListQuery __v = new CSRelationListQuery();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.VSize;
    }
}
