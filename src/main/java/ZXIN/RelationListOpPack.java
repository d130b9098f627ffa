/*
 * Pairs a RelationListOpHead with an opaque byte payload and encodes the head first, then the
 * bytes through ByteSeqHelper. The BasicStream and Ice stream method pairs use this same layout.
 * equals compares the head with its own equals and the bytes element by element. clone is shallow,
 * so a copy shares both the head object and the array.
 */
package ZXIN;

public class RelationListOpPack implements Cloneable, java.io.Serializable
{
    public RelationListOpHead head;

    public byte[] data;

    public RelationListOpPack()
    {
    }

    public RelationListOpPack(RelationListOpHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    @Override
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        RelationListOpPack _r = null;
        if(rhs instanceof RelationListOpPack)
        {
            _r = (RelationListOpPack)rhs;
        }

        if(_r != null)
        {
            // Two null heads count as equal; if only one is null the packs differ; otherwise
            // head.equals decides.
            if(head != _r.head && (head == null || _r.head == null || !head.equals(_r.head)))
            {
                return false;
            }
            // Arrays.equals treats two null arrays as equal, and otherwise requires the same
            // length and the same byte at each index.
            if(!java.util.Arrays.equals(data, _r.data))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::RelationListOpPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    @Override
    public Object clone()
    {
        Object o = null;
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

    public void __write(IceInternal.BasicStream __os)
    {
        // head must be non-null here. The payload is written directly after the head's six fields.
        head.__write(__os);
        ByteSeqHelper.write(__os, data);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A new head is built on every read, so a head object referenced elsewhere is never
        // overwritten.
        head = new RelationListOpHead();
        head.__read(__is);
        data = ByteSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        head.ice_write(__outS);
        ByteSeqHelper.write(__outS, data);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        head = new RelationListOpHead();
        head.ice_read(__inS);
        data = ByteSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 433534900L;
}
