/*
 * Holds an array of UserGameDetailData entries together with a long named selfRank. The array is
 * encoded through DetailDataSeqHelper, followed by selfRank as an 8-byte long, in the same order
 * on both stream APIs. equals compares the array element by element and selfRank by value. clone
 * is shallow, so copies share one array.
 */
package ZXIN;

public class SCGetGameRankList implements Cloneable, java.io.Serializable
{
    public UserGameDetailData[] userDataSeq;

    public long selfRank;

    public SCGetGameRankList()
    {
    }

    public SCGetGameRankList(UserGameDetailData[] userDataSeq, long selfRank)
    {
        this.userDataSeq = userDataSeq;
        this.selfRank = selfRank;
    }

    @Override
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCGetGameRankList _r = null;
        if(rhs instanceof SCGetGameRankList)
        {
            _r = (SCGetGameRankList)rhs;
        }

        if(_r != null)
        {
            // Two null arrays count as equal. Otherwise the arrays must have the same length and
            // pairwise-equal elements.
            if(!java.util.Arrays.equals(userDataSeq, _r.userDataSeq))
            {
                return false;
            }
            if(selfRank != _r.selfRank)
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
        // The type id string is mixed in before the fields, starting from 5381.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGetGameRankList");
        __h = IceInternal.HashUtil.hashAdd(__h, userDataSeq);
        __h = IceInternal.HashUtil.hashAdd(__h, selfRank);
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
        DetailDataSeqHelper.write(__os, userDataSeq);
        // selfRank follows the sequence, so every reader must decode the sequence first.
        __os.writeLong(selfRank);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userDataSeq = DetailDataSeqHelper.read(__is);
        selfRank = __is.readLong();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        DetailDataSeqHelper.write(__outS, userDataSeq);
        __outS.writeLong(selfRank);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        // The field is replaced by whatever array the helper decodes.
        userDataSeq = DetailDataSeqHelper.read(__inS);
        selfRank = __inS.readLong();
    }

    public static final long serialVersionUID = 1935673790L;
}
