/*
 * Names a group and the user ids to remove from it as an Ice struct. It has field-wise equality
 * and hashing and a shallow clone, and its stream methods put grpId before the uids sequence.
 */
package ZXIN;

public class CSGroupKick implements Cloneable, java.io.Serializable
{
    public long grpId;

    /**
     * The constructor and clone both keep this array by reference, so a change made through one
     * holder shows in the other.
     */
    public long[] uids;

    public CSGroupKick()
    {
    }

    public CSGroupKick(long grpId, long[] uids)
    {
        this.grpId = grpId;
        this.uids = uids;
    }

    /**
     * Returns false for null or another type. Otherwise it requires an equal grpId and uids arrays
     * equal by Arrays.equals, where two null arrays count as equal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupKick _r = null;
        if(rhs instanceof CSGroupKick)
        {
            _r = (CSGroupKick)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(!java.util.Arrays.equals(uids, _r.uids))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupKick");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, uids);
        return __h;
    }

    public java.lang.Object clone()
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

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(grpId);
        ZXIN.LongSeqHelper.write(__os, uids);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        grpId = __is.readLong();
        // Must follow grpId here as in __write, since the sequence is found only by its position
        // in the stream.
        uids = ZXIN.LongSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(grpId);
        ZXIN.LongSeqHelper.write(__outS, uids);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        grpId = __inS.readLong();
        uids = ZXIN.LongSeqHelper.read(__inS);
    }

    static public final long serialVersionUID = 399137448L;
}
