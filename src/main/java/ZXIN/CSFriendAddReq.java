/*
 * Carries two long ids and the string strGameId, with equality, hashing, shallow cloning and
 * marshal methods for both Ice stream APIs. Writes emit userId, friendId, then strGameId, and
 * reads consume them in that same order. Unlike the two-long structs in this package, the string
 * makes the encoded length vary with its content.
 */
package ZXIN;

public class CSFriendAddReq implements java.lang.Cloneable, java.io.Serializable
{
    public long userId;

    public long friendId;

    public String strGameId;

    public CSFriendAddReq()
    {
    }

    public CSFriendAddReq(long userId, long friendId, String strGameId)
    {
        this.userId = userId;
        this.friendId = friendId;
        this.strGameId = strGameId;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSFriendAddReq _r = null;
        if(rhs instanceof CSFriendAddReq)
        {
            _r = (CSFriendAddReq)rhs;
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
            // The strings match when they are the same reference, which covers both being null, or
            // when both are non-null and String.equals agrees; exactly one null means unequal.
            if(strGameId != _r.strGameId && (strGameId == null || _r.strGameId == null || !strGameId.equals(_r.strGameId)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSFriendAddReq");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        // The string is added last, after the type id and both ids, so the hash depends on the
        // field order.
        __h = IceInternal.HashUtil.hashAdd(__h, strGameId);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Object.clone copies the strGameId reference, and because String is immutable neither
            // copy can change the other's text.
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
        __os.writeString(strGameId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
        friendId = __is.readLong();
        strGameId = __is.readString();
    }

    public void ice_write(Ice.OutputStream outS)
    {
        outS.writeLong(userId);
        outS.writeLong(friendId);
        outS.writeString(strGameId);
    }

    public void ice_read(Ice.InputStream inS)
    {
        userId = inS.readLong();
        friendId = inS.readLong();
        strGameId = inS.readString();
    }

    public static final long serialVersionUID = -480059655L;
}
