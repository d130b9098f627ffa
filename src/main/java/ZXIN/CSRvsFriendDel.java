/*
 * Carries a user id and a friend id as a value struct supporting equality, hashing, shallow copy
 * and Ice stream encoding. Its layout, userId then friendId as two longs, is identical to that of
 * CSRvsFriendAdd, but equals rejects instances of that other type.
 */
package ZXIN;

public class CSRvsFriendDel implements Cloneable, java.io.Serializable
{
    public long userId;

    public long friendId;

    public CSRvsFriendDel()
    {
    }

    public CSRvsFriendDel(long userId, long friendId)
    {
        this.userId = userId;
        this.friendId = friendId;
    }

    /**
     * Matches only another CSRvsFriendDel with equal userId and equal friendId, so pairs such as
     * (5, 7) and (7, 5) are unequal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSRvsFriendDel _r = null;
        if(rhs instanceof CSRvsFriendDel)
        {
            _r = (CSRvsFriendDel)rhs;
        }

        if(_r != null)
        {
            if(userId != _r.userId)
            {
                return false;
            }
            if(friendId != _r.friendId)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Adds the type id, then userId, then friendId to the 5381 seed.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSRvsFriendDel");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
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

    /**
     * __write and __read must keep userId before friendId, as must ice_write and ice_read, or
     * decoding swaps the two ids.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.userId);
        __os.writeLong(this.friendId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.userId = __is.readLong();
        this.friendId = __is.readLong();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        Ice.OutputStream __out = __outS;
        __out.writeLong(this.userId);
        __out.writeLong(this.friendId);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        Ice.InputStream __in = __inS;
        this.userId = __in.readLong();
        this.friendId = __in.readLong();
    }

    public static final long serialVersionUID = 108114037L;
}
