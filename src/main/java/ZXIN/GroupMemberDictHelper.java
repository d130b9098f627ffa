/*
 * Marshals a member map keyed by Long as a size followed by key/value pairs, with one write/read
 * pair per stream API. Each entry is the key as a long followed by the member's own fields. A
 * reader rebuilds the map by reading exactly that many pairs into a new HashMap.
 */
package ZXIN;

public final class GroupMemberDictHelper
{
    public static void
    write(IceInternal.BasicStream __os, java.util.Map<Long, GroupMember> __v)
    {
        // A null map is written as size 0, so it reads back as an empty map, not null.
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.size());
            for(java.util.Map.Entry<Long, GroupMember> __e : __v.entrySet())
            {
                __os.writeLong(__e.getKey());
                __e.getValue().__write(__os);
            }
        }
    }

    public static java.util.Map<Long, GroupMember>
    read(IceInternal.BasicStream __is)
    {
        java.util.Map<Long, GroupMember> __v = new java.util.HashMap<Long, GroupMember>();
        int __sz = __is.readSize();
        for(int __i = 0; __i < __sz; ++__i)
        {
            long __key;
            __key = __is.readLong();
            GroupMember __value = new GroupMember();
            __value.__read(__is);
            // If the stream holds the same key twice, the later member replaces the earlier one,
            // so the map can end up smaller than the size read.
            __v.put(__key, __value);
        }
        return __v;
    }

    public static void
    write(Ice.OutputStream __outS, java.util.Map<Long, GroupMember> __v)
    {
        if(__v == null)
        {
            __outS.writeSize(0);
        }
        else
        {
            __outS.writeSize(__v.size());
            for(java.util.Map.Entry<Long, GroupMember> __e : __v.entrySet())
            {
                __outS.writeLong(__e.getKey());
                __e.getValue().ice_write(__outS);
            }
        }
    }

    public static java.util.Map<Long, GroupMember>
    read(Ice.InputStream __inS)
    {
        java.util.Map<Long, GroupMember> __v = new java.util.HashMap<Long, GroupMember>();
        int __sz = __inS.readSize();
        for(int __i = 0; __i < __sz; ++__i)
        {
            long __key;
            __key = __inS.readLong();
            GroupMember __value = new GroupMember();
            __value.ice_read(__inS);
            __v.put(__key, __value);
        }
        return __v;
    }
    
    public static Ice.OptionalFormat optionalFormat()
    {
        return Ice.OptionalFormat.FSize;
    }
}
