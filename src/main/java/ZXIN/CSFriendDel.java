/*
 * Pairs a userId with a friendId, both longs, and provides value equality, hashing, shallow
 * cloning and marshal methods for both Ice stream APIs. Writing puts userId then friendId on the
 * stream and reading pulls them back in that order, so the two sides must keep the same order. A
 * default-constructed instance has both ids at 0.
 */
package ZXIN;

public class CSFriendDel implements java.lang.Cloneable, java.io.Serializable
{
    public long userId;

    public long friendId;

    public CSFriendDel()
    {
    }

    public CSFriendDel(long userId, long friendId)
    {
        this.userId = userId;
        this.friendId = friendId;
    }

    /**
     * Equal to itself or to a CSFriendDel whose ids both match; a null or another class yields
     * false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSFriendDel _r = null;
        if(rhs instanceof CSFriendDel)
        {
            _r = (CSFriendDel)rhs;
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

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSFriendDel");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // A field-for-field copy via Object.clone; the catch is unreachable because the class
            // implements Cloneable.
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
        __os.writeLong(friendId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        friendId = __is.readLong();
    }

    public void ice_write(Ice.OutputStream outS)
    {
        outS.writeLong(userId);
        outS.writeLong(friendId);
    }

    public void ice_read(Ice.InputStream inS)
    {
        userId = inS.readLong();
        friendId = inS.readLong();
    }

    public static final long serialVersionUID = -1631966622L;
}
