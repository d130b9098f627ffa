package ZXIN;

/**
 * Static shortcuts for Ice streams: write delegates to ice_write, and read fills a fresh instance.
 */
public final class SCGroupCreateHelper
{
    public static void
    write(Ice.OutputStream __outS, SCGroupCreate __v)
    {
        __v.ice_write(__outS);
    }

    public static SCGroupCreate
    read(Ice.InputStream __inS)
    {
        SCGroupCreate __v = new SCGroupCreate();
        __v.ice_read(__inS);
        return __v;
    }

    public static Ice.OptionalFormat
    optionalFormat()
    {
        // VSize, not the FSize used by the other structs here. This struct's encoding is always
        // exactly one 8-byte long.
        return Ice.OptionalFormat.VSize;
    }
}
