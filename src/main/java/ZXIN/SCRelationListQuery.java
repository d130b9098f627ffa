/*
 * Groups three arrays: blackList of longs, GroupSeq of FGroupInfo and FriendSeq of FriendInfo.
 * Equality compares each array element by element, and the hash folds in the type name and then
 * each array. Both stream paths write and read the arrays through their sequence helpers in the
 * fixed order blackList, GroupSeq, FriendSeq, and the reading side must follow it.
 */
package ZXIN;

public class SCRelationListQuery implements Cloneable, java.io.Serializable
{
    public long[] blackList;

    public FGroupInfo[] GroupSeq;

    public FriendInfo[] FriendSeq;

    public SCRelationListQuery()
    {
    }

    public SCRelationListQuery(long[] blackList, FGroupInfo[] GroupSeq, FriendInfo[] FriendSeq)
    {
        this.blackList = blackList;
        this.GroupSeq = GroupSeq;
        this.FriendSeq = FriendSeq;
    }

    @Override
	public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCRelationListQuery _r = null;
        if(rhs instanceof SCRelationListQuery)
        {
            _r = (SCRelationListQuery)rhs;
        }

        if(_r != null)
        {
            // Each Arrays.equals treats two null arrays as equal, but a null array and an empty
            // one as unequal.
            if(!java.util.Arrays.equals(this.blackList, _r.blackList))
            {
                return false;
            }
            if(!java.util.Arrays.equals(this.GroupSeq, _r.GroupSeq))
            {
                return false;
            }
            if(!java.util.Arrays.equals(this.FriendSeq, _r.FriendSeq))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCRelationListQuery");
        __h = IceInternal.HashUtil.hashAdd(__h, blackList);
        __h = IceInternal.HashUtil.hashAdd(__h, GroupSeq);
        __h = IceInternal.HashUtil.hashAdd(__h, FriendSeq);
        return __h;
    }

    @Override
	public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // The copy is shallow, so the clone shares all three arrays with the original.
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
        LongSeqHelper.write(__os, this.blackList);
        FGroupInfoSeqHelper.write(__os, this.GroupSeq);
        FriendInfoSeqHelper.write(__os, this.FriendSeq);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Each field is replaced by the array the matching helper returns. The order mirrors
        // __write; a mismatch would decode one sequence with another's element type.
        this.blackList = LongSeqHelper.read(__is);
        this.GroupSeq = FGroupInfoSeqHelper.read(__is);
        this.FriendSeq = FriendInfoSeqHelper.read(__is);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        LongSeqHelper.write(__outS, this.blackList);
        FGroupInfoSeqHelper.write(__outS, this.GroupSeq);
        FriendInfoSeqHelper.write(__outS, this.FriendSeq);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        // Same order as ice_write: longs first, then groups, then friends.
        this.blackList = LongSeqHelper.read(__inS);
        this.GroupSeq = FGroupInfoSeqHelper.read(__inS);
        this.FriendSeq = FriendInfoSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = -1233525569L;
}
