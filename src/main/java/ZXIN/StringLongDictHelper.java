/*
 * Writes and reads String-to-Long maps as a count followed by key and value pairs. Each read
 * builds a new HashMap from the stream. The sender's iteration order decides the order on the
 * wire, but the reader keeps no order. Both the BasicStream and the Ice stream versions write each
 * pair as the key string first, then the long value.
 */
package ZXIN;

public final class StringLongDictHelper
{
    public static void
    write(IceInternal.BasicStream __os, java.util.Map<String, Long> __v)
    {
        // A null map is sent as size 0, so the reader gets an empty map, never null.
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.size());
            for(java.util.Map.Entry<String, Long> __e : __v.entrySet())
            {
                __os.writeString(__e.getKey());
                // The Long is unboxed for writeLong, so a null value throws NullPointerException
                // partway through the map.
                __os.writeLong(__e.getValue());
            }
        }
    }

    public static java.util.Map<String, Long>
    read(IceInternal.BasicStream __is)
    {
        // A fresh HashMap on every read, so callers get their own map and never null.
        java.util.Map<String, Long> __v = new java.util.HashMap<String, Long>();
        int __sz = __is.readSize();
        for(int __i = 0; __i < __sz; ++__i)
        {
            String __key;
            __key = __is.readString();
            Long __value;
            __value = __is.readLong();
            // If the same key arrives twice, the later value replaces the earlier one. For
            // example, a size of 3 with one repeated key leaves 2 entries.
            __v.put(__key, __value);
        }
        return __v;
    }

    public static void
    write(Ice.OutputStream __outS, java.util.Map<String, Long> __v)
    {
        if(__v == null)
        {
            __outS.writeSize(0);
        }
        else
        {
            __outS.writeSize(__v.size());
            for(java.util.Map.Entry<String, Long> __e : __v.entrySet())
            {
                __outS.writeString(__e.getKey());
                // Unboxing here too: every value must be non-null.
                __outS.writeLong(__e.getValue());
            }
        }
    }

    public static java.util.Map<String, Long>
    read(Ice.InputStream __inS)
    {
        java.util.Map<String, Long> __v = new java.util.HashMap<String, Long>();
        int __sz = __inS.readSize();
        for(int __i = 0; __i < __sz; ++__i)
        {
            String __key;
            __key = __inS.readString();
            Long __value;
            __value = __inS.readLong();
            // Duplicate keys collapse as in the BasicStream read.
            __v.put(__key, __value);
        }
        return __v;
    }

    public static Ice.OptionalFormat optionalFormat()
    {
        // Fixed-length size prefix for the optional form.
        return Ice.OptionalFormat.FSize;
    }
}
