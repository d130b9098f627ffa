/*
 * Holds one group event: its kind, the group's id and name, the sender's id, and three arrays of
 * user ids, with value equality, hashing, shallow cloning and Ice marshaling. Two matching pairs
 * of methods move the seven fields. __write and __read work on IceInternal.BasicStream, and
 * ice_write and ice_read work on the public Ice streams. Both pairs use one fixed field order, and
 * each reader must consume fields in exactly the order its writer produced them. GroupMsgHelper
 * calls the ice_ pair, and the id arrays pass through LongSeqHelper.
 */
package ZXIN;

public class GroupMsg implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * 群消息类型
     * 
     */
    public GroupMsgType type;

    public long grpId;

    public String grpName;

    public long fromId;

    public long[] toIds;

    public long[] blakIds;

    /** 不是我的好友 */
    public long[] unFrindIds;

    public GroupMsg()
    {
    }

    /**
     * The three arrays are stored by reference, not copied, so later changes the caller makes to
     * them show through this message.
     */
    public GroupMsg(GroupMsgType type, long grpId, String grpName, long fromId, long[] toIds, long[] blakIds,
            long[] unFrindIds)
    {
        this.type = type;
        this.grpId = grpId;
        this.grpName = grpName;
        this.fromId = fromId;
        this.toIds = toIds;
        this.blakIds = blakIds;
        this.unFrindIds = unFrindIds;
    }

    /**
     * Fields are compared in declaration order, stopping at the first difference. Object fields
     * match when both are null or equals agrees. Arrays are compared element by element with
     * Arrays.equals, so separate arrays {1,2} and {1,2} match while {1,2} and {2,1} do not. A null
     * argument or any non-GroupMsg yields false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if (this == rhs)
        {
            return true;
        }
        GroupMsg _r = null;
        if (rhs instanceof GroupMsg)
        {
            _r = (GroupMsg) rhs;
        }

        if (_r != null)
        {
            if (type != _r.type && (type == null || _r.type == null || !type.equals(_r.type)))
            {
                return false;
            }
            if (grpId != _r.grpId)
            {
                return false;
            }
            if (grpName != _r.grpName && (grpName == null || _r.grpName == null || !grpName.equals(_r.grpName)))
            {
                return false;
            }
            if (fromId != _r.fromId)
            {
                return false;
            }
            if (!java.util.Arrays.equals(toIds, _r.toIds))
            {
                return false;
            }
            if (!java.util.Arrays.equals(blakIds, _r.blakIds))
            {
                return false;
            }
            if (!java.util.Arrays.equals(unFrindIds, _r.unFrindIds))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Starts from 5381 and mixes in the type id string before the fields, so another struct
        // with the same field values starts from a different string; then every field is added in
        // declaration order.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpName);
        __h = IceInternal.HashUtil.hashAdd(__h, fromId);
        __h = IceInternal.HashUtil.hashAdd(__h, toIds);
        __h = IceInternal.HashUtil.hashAdd(__h, blakIds);
        __h = IceInternal.HashUtil.hashAdd(__h, unFrindIds);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Object.clone copies fields only, so the clone shares the same type constant, name
            // and arrays; setting clone.toIds[0] also changes the original's toIds.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    /**
     * type is asked to write itself, so it must be non-null here or this throws
     * NullPointerException; the order type, grpId, grpName, fromId, toIds, blakIds, unFrindIds
     * must match __read.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        this.type.__write(__os);
        __os.writeLong(this.grpId);
        __os.writeString(this.grpName);
        __os.writeLong(this.fromId);
        LongSeqHelper.write(__os, this.toIds);
        LongSeqHelper.write(__os, this.blakIds);
        LongSeqHelper.write(__os, this.unFrindIds);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // If the enum value on the stream is not 1 through 7, GroupMsgType.__read throws
        // Ice.MarshalException before anything is assigned, so every field keeps its old value.
        this.type = GroupMsgType.__read(__is);
        this.grpId = __is.readLong();
        this.grpName = __is.readString();
        this.fromId = __is.readLong();
        this.toIds = LongSeqHelper.read(__is);
        this.blakIds = LongSeqHelper.read(__is);
        this.unFrindIds = LongSeqHelper.read(__is);
    }

    /**
     * Produces the same layout as __write through the public Ice.OutputStream API, so the two
     * paths stay interchangeable only while their field order is kept identical.
     */
    public void ice_write(Ice.OutputStream __outS)
    {
        this.type.ice_write(__outS);
        __outS.writeLong(this.grpId);
        __outS.writeString(this.grpName);
        __outS.writeLong(this.fromId);
        LongSeqHelper.write(__outS, this.toIds);
        LongSeqHelper.write(__outS, this.blakIds);
        LongSeqHelper.write(__outS, this.unFrindIds);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        // Reads in the same order ice_write writes; an out-of-range type throws
        // Ice.MarshalException before any later field is read.
        this.type = GroupMsgType.ice_read(__inS);
        this.grpId = __inS.readLong();
        this.grpName = __inS.readString();
        this.fromId = __inS.readLong();
        this.toIds = LongSeqHelper.read(__inS);
        this.blakIds = LongSeqHelper.read(__inS);
        this.unFrindIds = LongSeqHelper.read(__inS);
    }

    /**
     * Java serialization refuses a stream whose class carries a different value, so changing this
     * breaks reading GroupMsg objects serialized earlier.
     */
    public static final long serialVersionUID = -1542436661L;

    @Override
    public String toString()
    {
        // Arrays.toString prints contents, for example toIds=[1, 2], and prints null for a null
        // array.
        return "GroupMsg [type=" + type + ", grpId=" + grpId + ", grpName=" + grpName + ", fromId=" + fromId
                + ", toIds=" + java.util.Arrays.toString(toIds) + ", blakIds=" + java.util.Arrays.toString(blakIds)
                + ", unFrindIds=" + java.util.Arrays.toString(unFrindIds) + "]";
    }

}
