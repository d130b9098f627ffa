/*
 * Represents one member entry in a group: an id, a one-byte flag and spare bytes. equals and
 * hashCode cover all three fields, comparing reserve by content, and clone is shallow, sharing the
 * reserve array. The member is marshaled as the id, then the flag, then the byte sequence, in the
 * same order on both stream APIs. GroupMemberDictHelper calls these methods for each map value.
 */
package ZXIN;

public class GroupMember implements Cloneable, java.io.Serializable
{
    public static final long serialVersionUID = 733441127L;

	/**
	 * 成员id
	 */
    public long uuid; 

    /**
     * 标志位
     */
    public byte flag = 0; 
    
    /**
     * 备用字段 
     */
    public byte[] reserve;

    /**
     * Leaves uuid at 0, flag at 0 and reserve null; the read methods fill all three.
     */
    public GroupMember()
    {
    }

    public GroupMember(long uuid, byte flag, byte[] reserve)
    {
        this.uuid = uuid;
        this.flag = flag;
        this.reserve = reserve;
    }

    @Override
    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GroupMember _r = null;
        if(rhs instanceof GroupMember)
        {
            _r = (GroupMember)rhs;
        }

        if(_r != null)
        {
            if(uuid != _r.uuid)
            {
                return false;
            }
            if(flag != _r.flag)
            {
                return false;
            }
            // Two null reserve arrays count as equal, while a null against an empty array does
            // not.
            if(!java.util.Arrays.equals(reserve, _r.reserve))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupMember");
        __h = IceInternal.HashUtil.hashAdd(__h, uuid);
        __h = IceInternal.HashUtil.hashAdd(__h, flag);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    @Override
    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // should not happen
        }
        return o;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // Must stay in step with __read and ice_read: an 8-byte id, a one-byte flag, then the byte
        // sequence.
        __os.writeLong(uuid);
        __os.writeByte(flag);
        ByteSeqHelper.write(__os, reserve);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        uuid = __is.readLong();
        flag = __is.readByte();
        reserve = ByteSeqHelper.read(__is);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(uuid);
        __outS.writeByte(flag);
        ByteSeqHelper.write(__outS, reserve);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        uuid = __inS.readLong();
        flag = __inS.readByte();
        reserve = ByteSeqHelper.read(__inS);
    }
}
