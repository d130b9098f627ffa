/*
 * Wraps a single user id as a value struct with equality, hashing, shallow copy, Java
 * serialization and Ice stream encoding; each write and read handles that one long.
 */
package ZXIN;

public class CSRvsFriendListQuery implements Cloneable, java.io.Serializable
{
    public long userId;

    public CSRvsFriendListQuery()
    {
    }

    public CSRvsFriendListQuery(long userId)
    {
        this.userId = userId;
    }

    /**
     * True for the same reference or for another CSRvsFriendListQuery with the same userId; a
     * CSRelationListQuery holding the same userId is still unequal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSRvsFriendListQuery _r = null;
        if(rhs instanceof CSRvsFriendListQuery)
        {
            _r = (CSRvsFriendListQuery)rhs;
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
     * Seeds with 5381 and folds in the type id, then userId, the only field that equals checks.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSRvsFriendListQuery");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        return __h;
    }

    /**
     * Copies the single long; the catch cannot run because the class implements Cloneable.
     */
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

    public static final long serialVersionUID = -1608439608L;
}
