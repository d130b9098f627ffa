/*
 * Pairs a TransHead with an opaque byte payload and carries both through Ice streams, head first
 * and bytes second, the same layout StreamData uses with its StreamInfo. Equality compares the
 * head by value and the payload by content; clone copies only references.
 */
package ZXIN;

public class TransPack implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * Must be non-null before writing, since both write methods call into it.
     */
    public TransHead head;

    public byte[] data;

    public TransPack()
    {
    }

    public TransPack(TransHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    /**
     * Two packs are equal when their heads are both null or equal and their byte arrays hold the
     * same bytes or are both null.
     */
    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        TransPack _r = null;
        if(rhs instanceof TransPack)
        {
            _r = (TransPack)rhs;
        }

        if(_r != null)
        {
            if(this.head != _r.head && (this.head == null || _r.head == null || !this.head.equals(_r.head)))
            {
                return false;
            }
            if(!java.util.Arrays.equals(this.data, _r.data))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::TransPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        head.__write(__os);
        ByteSeqHelper.write(__os, data);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        head = new TransHead();
        head.__read(__is);
        data = ByteSeqHelper.read(__is);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        head.ice_write(__outS);
        ByteSeqHelper.write(__outS, data);
    }

    /**
     * Allocates a new TransHead before reading, so a clone sharing the old head is not changed; a
     * TransCmd value outside 1 and 2 makes the head read throw before any payload is read.
     */
    public void
    ice_read(Ice.InputStream __inS)
    {
        head = new TransHead();
        head.ice_read(__inS);
        data = ByteSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 2144182101L;
}
