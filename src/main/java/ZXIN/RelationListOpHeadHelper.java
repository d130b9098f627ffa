/*
 * Static shortcuts for Ice.OutputStream/InputStream: write delegates to ice_write, read fills a
 * new head, and optionalFormat reports FSize.
 */
package ZXIN;

public final class RelationListOpHeadHelper
{
    public static void
    write(Ice.OutputStream __outS, RelationListOpHead __v)
    {
        __v.ice_write(__outS);
    }

    public static RelationListOpHead
    read(Ice.InputStream __inS)
    {
        RelationListOpHead __v = new RelationListOpHead();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
