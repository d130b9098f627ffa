/*
 * Describes a group to create as an Ice struct: a name, an array of member ids, a host id and a
 * group type. equals and hashCode cover the four fields in declaration order, and clone is
 * shallow. Each write method emits the fields in the order its matching read method expects: name,
 * members, host id, then type.
 */
package ZXIN;

public class CSGroupCreate implements Cloneable, java.io.Serializable
{
    public String grpName;

    public long[] grpMembers;

    public long hostId;

    public GroupType grpType;

    /**
     * Defaults grpType to COMMONGROUP so an instance left otherwise unset can still be written,
     * since both write methods call a method on grpType.
     */
    public CSGroupCreate()
    {
        this.grpType = GroupType.COMMONGROUP;
    }

    /**
     * Stores the arguments as given; grpMembers is kept by reference, not copied.
     */
    public CSGroupCreate(String grpName, long[] grpMembers, long hostId, GroupType grpType)
    {
        this.grpName = grpName;
        this.grpMembers = grpMembers;
        this.hostId = hostId;
        this.grpType = grpType;
    }

    /**
     * The name and the enum match when both are null or equal. Members match element by element,
     * so order in the array counts, and hostId must be equal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupCreate _r = null;
        if(rhs instanceof CSGroupCreate)
        {
            _r = (CSGroupCreate)rhs;
        }

        if(_r != null)
        {
            if(grpName != _r.grpName)
            {
                if(grpName == null || _r.grpName == null || !grpName.equals(_r.grpName))
                {
                    return false;
                }
            }
            if(!java.util.Arrays.equals(grpMembers, _r.grpMembers))
            {
                return false;
            }
            if(hostId != _r.hostId)
            {
                return false;
            }
            if(grpType != _r.grpType)
            {
                if(grpType == null || _r.grpType == null || !grpType.equals(_r.grpType))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupCreate");
        __h = IceInternal.HashUtil.hashAdd(__h, grpName);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMembers);
        __h = IceInternal.HashUtil.hashAdd(__h, hostId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpType);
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
        __os.writeString(grpName);
        ZXIN.LongSeqHelper.write(__os, grpMembers);
        __os.writeLong(hostId);
        // The enum writes itself, so grpType must be non-null before writing or this call throws.
        grpType.__write(__os);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        grpName = __is.readString();
        grpMembers = ZXIN.LongSeqHelper.read(__is);
        hostId = __is.readLong();
        // GroupType decodes its own value, completing the order name, members, host id, type that
        // __write produced.
        grpType = GroupType.__read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeString(grpName);
        ZXIN.LongSeqHelper.write(__outS, grpMembers);
        __outS.writeLong(hostId);
        grpType.ice_write(__outS);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        grpName = __inS.readString();
        grpMembers = ZXIN.LongSeqHelper.read(__inS);
        hostId = __inS.readLong();
        grpType = GroupType.ice_read(__inS);
    }

    static public final long serialVersionUID = -396100815L;
}
