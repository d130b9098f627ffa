/*
 * Wraps a single long array, rvsfriendId, as a value type. Equality compares the array by
 * contents, the hash mixes in the type name and then the array, and cloning is shallow. Both
 * marshalling paths pass the array through LongSeqHelper.
 */
package ZXIN;

public class SCRvsFriendListQuery implements Cloneable, java.io.Serializable
{
    public long[] rvsfriendId;

    public SCRvsFriendListQuery()
    {
    }

    public SCRvsFriendListQuery(long[] rvsfriendId)
    {
        this.rvsfriendId = rvsfriendId;
    }

    @Override
	public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCRvsFriendListQuery _r = null;
        if(rhs instanceof SCRvsFriendListQuery)
        {
            _r = (SCRvsFriendListQuery)rhs;
        }

        if(_r != null)
        {
            // Arrays holding the same longs in the same order are equal; a null array equals only
            // another null one.
            if(!java.util.Arrays.equals(this.rvsfriendId, _r.rvsfriendId))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
	public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCRvsFriendListQuery");
        __h = IceInternal.HashUtil.hashAdd(__h, rvsfriendId);
        return __h;
    }

    @Override
	public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // The clone refers to the same rvsfriendId array as the original.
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
        LongSeqHelper.write(__os, this.rvsfriendId);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // The field is set to the array the helper returns, so any earlier array is no longer
        // referenced by this object.
        this.rvsfriendId = LongSeqHelper.read(__is);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        LongSeqHelper.write(__outS, this.rvsfriendId);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        this.rvsfriendId = LongSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 640204636L;
}
