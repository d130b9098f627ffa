/*
 * Carries a user id and a rank key as one Ice struct. The constructors fill the public fields,
 * equals and hashCode cover the same two fields, and clone gives a shallow copy. The read and
 * write pairs move the fields to and from a stream in a fixed order: the long first, then the
 * string.
 */
package ZXIN;

public class CSGetGameRankList implements Cloneable, java.io.Serializable
{
    public long userId;

    public String rankKey;

    public CSGetGameRankList()
    {
    }

    public CSGetGameRankList(long userId, String rankKey)
    {
        this.userId = userId;
        this.rankKey = rankKey;
    }

    /**
     * A null or non-CSGetGameRankList argument leaves _r null and yields false; rankKey values
     * match when both are null or when String.equals holds.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGetGameRankList _r = null;
        if(rhs instanceof CSGetGameRankList)
        {
            _r = (CSGetGameRankList)rhs;
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                return false;
            }
            if(rankKey != _r.rankKey)
            {
                if(rankKey == null || _r.rankKey == null || !rankKey.equals(_r.rankKey))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Seeds the hash at 5381 and folds in the type id before the fields, so the type name
        // takes part in the hash alongside userId and rankKey.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGetGameRankList");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, rankKey);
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
        // __read and ice_read must keep this order, userId then rankKey, because the stream holds
        // the values by position only.
        __os.writeLong(userId);
        __os.writeString(rankKey);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        rankKey = __is.readString();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(userId);
        __outS.writeString(rankKey);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        userId = __inS.readLong();
        rankKey = __inS.readString();
    }

    static public final long serialVersionUID = 259738223L;
}
