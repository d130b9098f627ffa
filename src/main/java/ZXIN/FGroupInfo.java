/*
 * Describes a friend group as an id and a name. It encodes them as a long followed by a string,
 * and both stream method pairs use the same order. equals and hashCode cover both fields. clone
 * gives a shallow copy that shares the name string.
 */
package ZXIN;

/**
 * 组信息
 * 
 **/
public class FGroupInfo implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * 组id
     **/
    public long groupId;

    /**
     * 组名
     **/
    public String groupName;

    /**
     * Starts with id 0 and an empty name, so a default instance holds a non-null groupName.
     */
    public FGroupInfo()
    {
        this.groupId = 0;
        this.groupName = "";
    }

    public FGroupInfo(long groupId, String groupName)
    {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        FGroupInfo _r = null;
        if(rhs instanceof FGroupInfo)
        {
            _r = (FGroupInfo)rhs;
        }

        if(_r != null)
        {
            if(groupId != _r.groupId)
            {
                return false;
            }
            // Names compare equal when both are null, or when both are non-null with the same
            // characters. One null and one non-null name differ.
            if(groupName != _r.groupName && (groupName == null || _r.groupName == null || !groupName.equals(_r.groupName)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::FGroupInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, groupId);
        __h = IceInternal.HashUtil.hashAdd(__h, groupName);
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
        // Id first, then name. The read methods must consume fields in this exact order, or the
        // long would be read from string bytes.
        __os.writeLong(groupId);
        __os.writeString(groupName);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        groupId = __is.readLong();
        groupName = __is.readString();
    }

    /** @hidden */
    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(groupId);
        __outS.writeString(groupName);
    }

    /** @hidden */
    public void ice_read(Ice.InputStream __inS)
    {
        groupId = __inS.readLong();
        groupName = __inS.readString();
    }

    public static final long serialVersionUID = 1184433939L;
}
