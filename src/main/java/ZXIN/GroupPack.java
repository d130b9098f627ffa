/*
 * Pairs a GroupHead with a raw byte payload and marshals the head first, then the bytes through
 * ByteSeqHelper. Equality checks the head with equals and compares the payload by content. clone
 * is shallow.
 */
package ZXIN;

public class GroupPack implements java.lang.Cloneable, java.io.Serializable
{
    public GroupHead head;

    public byte[] data;

    public GroupPack()
    {
    }

    /**
     * head and data are kept by reference, so the caller's array is the one later written.
     */
    public GroupPack(GroupHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    /**
     * A null head matches only a null head; data arrays match by content through Arrays.equals.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if (this == rhs)
        {
            return true;
        }
        GroupPack _r = null;
        if (rhs instanceof GroupPack)
        {
            _r = (GroupPack) rhs;
        }

        if (_r != null)
        {
            if (head != _r.head && (head == null || _r.head == null || !head.equals(_r.head)))
            {
                return false;
            }
            if (!java.util.Arrays.equals(data, _r.data))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // The clone shares the same GroupHead and byte array as the original, so changes made
            // in place through either object show in both.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // head must be set before writing because it is asked to write itself; the payload always
        // follows it.
        this.head.__write(__os);
        ByteSeqHelper.write(__os, this.data);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A new GroupHead is filled instead of the current one, so a clone still holding the old
        // head is not overwritten.
        this.head = new GroupHead();
        this.head.__read(__is);
        this.data = ByteSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        this.head.ice_write(__outS);
        ByteSeqHelper.write(__outS, this.data);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        // Same as __read: reads into a fresh GroupHead so no shared head is changed.
        this.head = new GroupHead();
        this.head.ice_read(__inS);
        this.data = ByteSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 354424112L;
}
