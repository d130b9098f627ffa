/*
 * Holds a GameId, a GroupInfo array and an md5Str string, which are compared, hashed and
 * shallow-copied field by field. The __write/__read pair serves the internal BasicStream and the
 * ice_write/ice_read pair the public Ice streams. Both pairs handle GameId first, then the list,
 * then md5Str, and sender and receiver must keep that order.
 */
package ZXIN;

public class SCGroupQueryMuti implements Cloneable, java.io.Serializable
{
    public long GameId;

    public GroupInfo[] grpInfoList;

    public String md5Str;

    public SCGroupQueryMuti()
    {
    }

    public SCGroupQueryMuti(long GameId, GroupInfo[] grpInfoList, String md5Str)
    {
        this.GameId = GameId;
        this.grpInfoList = grpInfoList;
        this.md5Str = md5Str;
    }

    @Override
    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCGroupQueryMuti _r = null;
        if(rhs instanceof SCGroupQueryMuti)
        {
            _r = (SCGroupQueryMuti)rhs;
        }

        if(_r != null)
        {
            if(this.GameId != _r.GameId)
            {
                return false;
            }
            // Arrays.equals compares the GroupInfo elements one by one with their own equals; two
            // null arrays count as equal, a null and a non-null one do not.
            if(!java.util.Arrays.equals(this.grpInfoList, _r.grpInfoList))
            {
                return false;
            }
            // Two null strings are equal; a null string against a non-null one is not.
            if(!(this.md5Str == _r.md5Str || this.md5Str != null && _r.md5Str != null && this.md5Str.equals(_r.md5Str)))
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
        // Mixing in the type name first makes the hash depend on the struct type as well as on its
        // fields.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupQueryMuti");
        __h = IceInternal.HashUtil.hashAdd(__h, GameId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpInfoList);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
        return __h;
    }

    @Override
    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // super.clone copies fields by reference, so the clone shares the same grpInfoList
            // array with the original.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(this.GameId);
        GroupInfoSeqHelper.write(__os, this.grpInfoList);
        __os.writeString(this.md5Str);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        this.GameId = __is.readLong();
        this.grpInfoList = GroupInfoSeqHelper.read(__is);
        this.md5Str = __is.readString();
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(this.GameId);
        GroupInfoSeqHelper.write(__outS, this.grpInfoList);
        __outS.writeString(this.md5Str);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        this.GameId = __inS.readLong();
        this.grpInfoList = GroupInfoSeqHelper.read(__inS);
        this.md5Str = __inS.readString();
    }

    public static final long serialVersionUID = -2138608182L;
}
