/*
 * Moves GroupInfo arrays through a stream as a count followed by each element's encoding. There is
 * one version for IceInternal.BasicStream and one for Ice.OutputStream and Ice.InputStream, and in
 * each the read consumes exactly what the write produced.
 */
package ZXIN;

public final class GroupInfoSeqHelper
{
    public static void
    write(IceInternal.BasicStream __os, GroupInfo[] __v)
    {
        // A null sequence is sent as size 0, so the reader gets an empty array, never null.
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.length);
            for(int __i0 = 0; __i0 < __v.length; __i0++)
            {
                // A null element in the array makes this call throw NullPointerException after the
                // count is already out.
                __v[__i0].__write(__os);
            }
        }
    }

    public static GroupInfo[]
    read(IceInternal.BasicStream __is)
    {
        GroupInfo[] __v;
        final int __len0 = __is.readSize();
        // The array length comes straight from the stream, so a count of 0 gives an empty array.
        // With a count of 4, four fresh GroupInfo objects each read their own fields in order.
        __v = new GroupInfo[__len0];
        for(int __i0 = 0; __i0 < __len0; __i0++)
        {
            __v[__i0] = new GroupInfo();
            __v[__i0].__read(__is);
        }
        return __v;
    }

    public static void
    write(Ice.OutputStream __outS, GroupInfo[] __v)
    {
        if(__v == null)
        {
            __outS.writeSize(0);
        }
        else
        {
            __outS.writeSize(__v.length);
            for(int __i0 = 0; __i0 < __v.length; __i0++)
            {
                // The non-null element rule applies here too.
                __v[__i0].ice_write(__outS);
            }
        }
    }

    public static GroupInfo[]
    read(Ice.InputStream __inS)
    {
        GroupInfo[] __v;
        final int __len0 = __inS.readSize();
        __v = new GroupInfo[__len0];
        for(int __i0 = 0; __i0 < __len0; __i0++)
        {
            __v[__i0] = new GroupInfo();
            __v[__i0].ice_read(__inS);
        }
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        // Optional values of this sequence use a fixed-length size.
        return Ice.OptionalFormat.FSize;
    }
}
