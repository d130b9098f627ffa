/*
 * Holds one long, grpId, which is written and read as a single 8-byte value on both the
 * BasicStream and Ice.OutputStream/InputStream APIs. equals and hashCode depend only on grpId, and
 * hashCode also mixes in the type id string from a start of 5381. Because the only field is a
 * primitive, the shallow clone gives a fully independent copy.
 */
package ZXIN;

public class SCGroupCreate implements Cloneable, java.io.Serializable
{
    public long grpId;

    public SCGroupCreate()
    {
    }

    public SCGroupCreate(long grpId)
    {
        this.grpId = grpId;
    }

    @Override
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCGroupCreate _r = null;
        if(rhs instanceof SCGroupCreate)
        {
            _r = (SCGroupCreate)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupCreate");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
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
        __os.writeLong(grpId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // The whole encoding is this one long, so reading consumes exactly 8 bytes.
        grpId = __is.readLong();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(grpId);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        grpId = __inS.readLong();
    }

    public static final long serialVersionUID = 833370762L;
}
