/*
 * Holds a long userId and a string rankKey, with equality, hashing, shallow cloning and marshal
 * methods for both Ice stream APIs. Writes send userId then rankKey and reads take them back in
 * the same order; reordering one side only would misread the stream. Because of the string, the
 * encoded size varies with the key's length.
 */
package ZXIN;

public class CSGetFrdRankList implements java.lang.Cloneable, java.io.Serializable
{
    public long userId;

    public String rankKey;

    public CSGetFrdRankList()
    {
    }

    public CSGetFrdRankList(long userId, String rankKey)
    {
        this.userId = userId;
        this.rankKey = rankKey;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGetFrdRankList _r = null;
        if(rhs instanceof CSGetFrdRankList)
        {
            _r = (CSGetFrdRankList)rhs;
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                return false;
            }
            // Two null keys count as equal through the reference check; one null and one non-null
            // key are unequal, and two non-null keys are compared with String.equals.
            if(rankKey != _r.rankKey && (rankKey == null || _r.rankKey == null || !rankKey.equals(_r.rankKey)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGetFrdRankList");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, rankKey);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // The clone shares the rankKey reference; String is immutable, so neither copy can
            // alter the other's key.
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
        __os.writeLong(userId);
        __os.writeString(rankKey);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        rankKey = __is.readString();
    }

    public void ice_write(Ice.OutputStream outS)
    {
        outS.writeLong(userId);
        outS.writeString(rankKey);
    }

    public void ice_read(Ice.InputStream inS)
    {
        userId = inS.readLong();
        rankKey = inS.readString();
    }

    public static final long serialVersionUID = -283965903L;
}
