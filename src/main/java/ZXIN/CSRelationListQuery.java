/*
 * Wraps one user id as a value struct offering equality, hashing, shallow copy, Java serialization
 * and Ice stream encoding; every write and read handles just that single long.
 */
package ZXIN;

public class CSRelationListQuery implements Cloneable, java.io.Serializable
{
    public long userId;

    public CSRelationListQuery()
    {
    }

    public CSRelationListQuery(long userId)
    {
        this.userId = userId;
    }

    /**
     * Returns true for the same reference or for another CSRelationListQuery whose userId matches;
     * null and other types give false, even a CSRvsFriendListQuery with the same userId.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSRelationListQuery _r = null;
        if(rhs instanceof CSRelationListQuery)
        {
            _r = (CSRelationListQuery)rhs;
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Starts at 5381 and folds in the type id before userId, so among the fields the hash follows
     * only the one that equals uses.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSRelationListQuery");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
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
        __os.writeLong(this.userId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.userId = __is.readLong();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        Ice.OutputStream __out = __outS;
        __out.writeLong(this.userId);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        Ice.InputStream __in = __inS;
        this.userId = __in.readLong();
    }

    public static final long serialVersionUID = -822495669L;
}
