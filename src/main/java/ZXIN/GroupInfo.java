/*
 * Describes one group: its id, name, owner, head image URLs, member count, a member map keyed by
 * id, a queue of ids, a member limit, a group type and spare bytes. equals and hashCode cover all
 * ten fields, comparing arrays by content, and clone is shallow. Both stream APIs write and read
 * the fields in one fixed order. Sequences are delegated to StringSeqHelper, LongSeqHelper and
 * ByteSeqHelper, and the member map to GroupMemberDictHelper.
 */
package ZXIN;

public class GroupInfo implements Cloneable, java.io.Serializable
{
    public static final long serialVersionUID = -79829439L;

    public long grpId; // 群号

    public String grpName; // 群名称

    public long grpHostId; // 群主id

    public String[] grpHeadImageUrls; // String 群头像url地址
    
    /**
     * Stored and marshaled on its own; nothing here keeps it equal to the size of grpMems.
     */
    public int grpMemCnt; // 群成员 总数量

    /**
     * Keys are written separately from each member's uuid, and nothing here checks that the two
     * agree.
     */
    public java.util.Map<Long, GroupMember> grpMems; // 群成员列表,以ID为Key

    public long[] queIds; // 排队的Id序列
    
    /**
     * The default of 200 applies only through the no-argument constructor; the full constructor
     * and both read methods overwrite it.
     */
    public int grpMemsLimit = 200; // 群成员上限

    /**
     * Must be non-null before either write method, which calls through it.
     */
    public GroupType grpType = GroupType.COMMONGROUP;

    public byte[] reserve; // 备用字段

    public GroupInfo()
    {
    }

    public GroupInfo(long grpId, String grpName, long grpHostId, String[] grpHeadImageUrls, int grpMemCnt, java.util.Map<Long, GroupMember> grpMems, long[] queIds, int grpMemsLimit, GroupType grpType, byte[] reserve)
    {
        this.grpId = grpId;
        this.grpName = grpName;
        this.grpHostId = grpHostId;
        this.grpHeadImageUrls = grpHeadImageUrls;
        this.grpMemCnt = grpMemCnt;
        this.grpMems = grpMems;
        this.queIds = queIds;
        this.grpMemsLimit = grpMemsLimit;
        this.grpType = grpType;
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
        GroupInfo _r = null;
        if(rhs instanceof GroupInfo)
        {
            _r = (GroupInfo)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(grpName != _r.grpName && (grpName == null || _r.grpName == null || !grpName.equals(_r.grpName)))
            {
                return false;
            }
            if(grpHostId != _r.grpHostId)
            {
                return false;
            }
            // Arrays.equals compares contents, so two distinct arrays with the same elements match
            // and two null arrays match; the map uses Map.equals, which compares entries
            // regardless of iteration order.
            if(!java.util.Arrays.equals(grpHeadImageUrls, _r.grpHeadImageUrls))
            {
                return false;
            }
            if(grpMemCnt != _r.grpMemCnt)
            {
                return false;
            }
            if(grpMems != _r.grpMems && (grpMems == null || _r.grpMems == null || !grpMems.equals(_r.grpMems)))
            {
                return false;
            }
            if(!java.util.Arrays.equals(queIds, _r.queIds))
            {
                return false;
            }
            if(grpMemsLimit != _r.grpMemsLimit)
            {
                return false;
            }
            if(grpType != _r.grpType && (grpType == null || _r.grpType == null || !grpType.equals(_r.grpType)))
            {
                return false;
            }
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
        // Seeded with 5381 and the type id, then each of the ten fields in declaration order,
        // matching the set equals compares.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpName);
        __h = IceInternal.HashUtil.hashAdd(__h, grpHostId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpHeadImageUrls);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMemCnt);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMems);
        __h = IceInternal.HashUtil.hashAdd(__h, queIds);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMemsLimit);
        __h = IceInternal.HashUtil.hashAdd(__h, grpType);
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
            // Shallow: the clone shares grpHeadImageUrls, grpMems, queIds and reserve with the
            // original, so changing one of them in place shows in both.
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
        // Field order here is the wire layout and must match __read and the two Ice stream methods
        // exactly; for example grpMemCnt sits between the URL list and the member map.
        __os.writeLong(grpId);
        __os.writeString(grpName);
        __os.writeLong(grpHostId);
        StringSeqHelper.write(__os, grpHeadImageUrls);
        __os.writeInt(grpMemCnt);
        GroupMemberDictHelper.write(__os, grpMems);
        LongSeqHelper.write(__os, queIds);
        __os.writeInt(grpMemsLimit);
        grpType.__write(__os);
        ByteSeqHelper.write(__os, reserve);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        grpId = __is.readLong();
        grpName = __is.readString();
        grpHostId = __is.readLong();
        grpHeadImageUrls = StringSeqHelper.read(__is);
        grpMemCnt = __is.readInt();
        // Replaces the map with a new HashMap from the stream; a map that was null when written
        // arrives empty, since the dictionary helper writes null as size 0.
        grpMems = GroupMemberDictHelper.read(__is);
        queIds = LongSeqHelper.read(__is);
        grpMemsLimit = __is.readInt();
        grpType = GroupType.__read(__is);
        reserve = ByteSeqHelper.read(__is);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(grpId);
        __outS.writeString(grpName);
        __outS.writeLong(grpHostId);
        StringSeqHelper.write(__outS, grpHeadImageUrls);
        __outS.writeInt(grpMemCnt);
        GroupMemberDictHelper.write(__outS, grpMems);
        LongSeqHelper.write(__outS, queIds);
        __outS.writeInt(grpMemsLimit);
        grpType.ice_write(__outS);
        ByteSeqHelper.write(__outS, reserve);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        grpId = __inS.readLong();
        grpName = __inS.readString();
        grpHostId = __inS.readLong();
        grpHeadImageUrls = StringSeqHelper.read(__inS);
        grpMemCnt = __inS.readInt();
        grpMems = GroupMemberDictHelper.read(__inS);
        queIds = LongSeqHelper.read(__inS);
        grpMemsLimit = __inS.readInt();
        grpType = GroupType.ice_read(__inS);
        reserve = ByteSeqHelper.read(__inS);
    }
}
