/*
 * Holds a user id and a friend id as a value struct with equality, hashing, shallow copy and Ice
 * stream encoding. Writes emit userId and then friendId as two longs, and reads take them back in
 * that order, so swapping either side alone would exchange the two ids.
 */
package ZXIN;

public class CSRvsFriendAdd implements Cloneable, java.io.Serializable
{
    public long userId;

    public long friendId;

    public CSRvsFriendAdd()
    {
    }

    public CSRvsFriendAdd(long userId, long friendId)
    {
        this.userId = userId;
        this.friendId = friendId;
    }

    /**
     * Equality is order-sensitive: (1, 2) and (2, 1) differ because userId and friendId are
     * compared field to field.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSRvsFriendAdd _r = null;
        if(rhs instanceof CSRvsFriendAdd)
        {
            _r = (CSRvsFriendAdd)rhs;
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
     * Folds the type id, userId and friendId into the 5381 seed in that order.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSRvsFriendAdd");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        return __h;
    }

    /**
     * Both fields are primitives, so the shallow Object.clone gives a fully independent copy; the
     * catch cannot run because Cloneable is implemented.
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

    public static final long serialVersionUID = -1137661607L;
}
