/*
 * Holds one GroupInfo and an md5Str string, compared and hashed by field with null-safe checks.
 * Writing hands the group to GroupInfo's own marshalling and then writes the string. Reading
 * builds a new GroupInfo and fills it, then reads the string, so on both paths the group comes
 * before the string.
 */
package ZXIN;

public class SCGroupQuerySingle implements Cloneable, java.io.Serializable
{
    public GroupInfo grpInfo;

    public String md5Str;

    public SCGroupQuerySingle()
    {
    }

    public SCGroupQuerySingle(GroupInfo grpInfo, String md5Str)
    {
        this.grpInfo = grpInfo;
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
        SCGroupQuerySingle _r = null;
        if(rhs instanceof SCGroupQuerySingle)
        {
            _r = (SCGroupQuerySingle)rhs;
        }

        if(_r != null)
        {
            // Equal when both grpInfo references are the same (including both null), or when both
            // are non-null and GroupInfo.equals agrees.
            if(!(this.grpInfo == _r.grpInfo || this.grpInfo != null && _r.grpInfo != null && this.grpInfo.equals(_r.grpInfo)))
            {
                return false;
            }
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupQuerySingle");
        __h = IceInternal.HashUtil.hashAdd(__h, grpInfo);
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
            // The copy is shallow: the clone and the original refer to the same GroupInfo object.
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
        // grpInfo must be non-null here, otherwise calling __write on it throws
        // NullPointerException.
        this.grpInfo.__write(__os);
        __os.writeString(this.md5Str);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // A fresh GroupInfo is created for each read, so any group object held before is replaced
        // rather than overwritten.
        this.grpInfo = new GroupInfo();
        this.grpInfo.__read(__is);
        this.md5Str = __is.readString();
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        this.grpInfo.ice_write(__outS);
        __outS.writeString(this.md5Str);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        this.grpInfo = new GroupInfo();
        this.grpInfo.ice_read(__inS);
        this.md5Str = __inS.readString();
    }

    public static final long serialVersionUID = 1637055315L;
}
