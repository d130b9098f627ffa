/*
 * Describes one friend as an id, an alias and the id of the group the friend belongs to. It
 * serializes these as long, string, long through either stream method pair. The groupId matches
 * FGroupInfo.groupId, which is how a friend is placed in a group. equals compares all three
 * fields, and hashCode mixes them in the same order after the type name.
 */
package ZXIN;

/**
 * 好友信息
 * 
 **/
public class FriendInfo implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * 好友id
     **/
    public long friendId;

    /**
     * 好友昵称
     **/
    public String alias;

    /**
     * 这个好友属于哪个组
     * 默认组为0
     **/
    public long groupId;

    /**
     * The default instance has friendId 0, an empty alias and groupId 0, the default group.
     */
    public FriendInfo()
    {
        this.friendId = 0;
        this.alias = "";
        this.groupId = 0;
    }

    public FriendInfo(long friendId, String alias, long groupId)
    {
        this.friendId = friendId;
        this.alias = alias;
        this.groupId = groupId;
    }

    /**
     * Fields are checked in declaration order and the first mismatch returns false. The alias
     * check is null-safe, so two null aliases match.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        FriendInfo _r = null;
        if(rhs instanceof FriendInfo)
        {
            _r = (FriendInfo)rhs;
        }

        if(_r != null)
        {
            if(friendId != _r.friendId)
            {
                return false;
            }
            if(alias != _r.alias && (alias == null || _r.alias == null || !alias.equals(_r.alias)))
            {
                return false;
            }
            if(groupId != _r.groupId)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::FriendInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, friendId);
        __h = IceInternal.HashUtil.hashAdd(__h, alias);
        __h = IceInternal.HashUtil.hashAdd(__h, groupId);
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
     * The layout is long, string, long. Reading the longs in a different order would swap friendId
     * and groupId without any error, because both are plain 8-byte values.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(friendId);
        __os.writeString(alias);
        __os.writeLong(groupId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        friendId = __is.readLong();
        alias = __is.readString();
        groupId = __is.readLong();
    }

    /** @hidden */
    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(friendId);
        __outS.writeString(alias);
        __outS.writeLong(groupId);
    }

    /** @hidden */
    public void ice_read(Ice.InputStream __inS)
    {
        friendId = __inS.readLong();
        alias = __inS.readString();
        groupId = __inS.readLong();
    }

    public static final long serialVersionUID = 465368526L;
}
