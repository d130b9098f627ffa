/*
 * Holds a group id and an MD5 string as a value struct that can be compared, hashed, copied and
 * encoded to or decoded from Ice streams. Each encoding writes grpId as a long and then md5Str as
 * a string. The matching read takes them back in that same order, so any change to one side must
 * be made on the other too.
 */
package ZXIN;

public class CSGroupQuerySingle implements Cloneable, java.io.Serializable
{
    public long grpId;

    public String md5Str;

    public CSGroupQuerySingle()
    {
    }

    public CSGroupQuerySingle(long grpId, String md5Str)
    {
        this.grpId = grpId;
        this.md5Str = md5Str;
    }

    /**
     * Two instances are equal when grpId matches and md5Str is either the same reference, which
     * includes both being null, or equal by String.equals; a null md5Str against "abc" gives
     * false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupQuerySingle _r = null;
        if(rhs instanceof CSGroupQuerySingle)
        {
            _r = (CSGroupQuerySingle)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(md5Str != _r.md5Str)
            {
                if(md5Str == null || _r.md5Str == null || !md5Str.equals(_r.md5Str))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Seeds with 5381, folds in the type id, then grpId and md5Str, the same fields that equals
     * compares.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupQuerySingle");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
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
        __os.writeLong(this.grpId);
        __os.writeString(this.md5Str);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        this.md5Str = __is.readString();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        Ice.OutputStream __out = __outS;
        __out.writeLong(this.grpId);
        __out.writeString(this.md5Str);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        Ice.InputStream __in = __inS;
        this.grpId = __in.readLong();
        this.md5Str = __in.readString();
    }

    /**
     * Java serialization stamp; changing it makes previously serialized instances unreadable.
     */
    public static final long serialVersionUID = -675689616L;
}
