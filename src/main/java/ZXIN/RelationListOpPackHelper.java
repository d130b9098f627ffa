/*
 * Static shortcuts for Ice.OutputStream/InputStream: write delegates to ice_write, read fills a
 * fresh pack, and optionalFormat reports FSize.
 */
package ZXIN;

public final class RelationListOpPackHelper
{
    public static void
    write(Ice.OutputStream __outS, RelationListOpPack __v)
    {
        __v.ice_write(__outS);
    }

    public static RelationListOpPack
    read(Ice.InputStream __inS)
    {
        RelationListOpPack __v = new RelationListOpPack();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
