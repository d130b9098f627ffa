/*
 * Pairs a GameId long with an md5Str string as an Ice struct. It gives field-wise equality and
 * hashing and a shallow clone. Its stream methods write the long, then the string, and read them
 * back in that order.
 */
package ZXIN;

public class CSGroupQueryMuti implements java.lang.Cloneable, java.io.Serializable
{
    public long GameId;

    public String md5Str;

    public CSGroupQueryMuti()
    {
    }

    public CSGroupQueryMuti(long GameId, String md5Str)
    {
        this.GameId = GameId;
        this.md5Str = md5Str;
    }

    /**
     * GameId is checked first. md5Str then matches when both are null or String.equals holds, and
     * a null on one side only gives false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupQueryMuti _r = null;
        if(rhs instanceof CSGroupQueryMuti)
        {
            _r = (CSGroupQueryMuti)rhs;
        }

        if(_r != null)
        {
            if(GameId != _r.GameId)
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

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupQueryMuti");
        __h = IceInternal.HashUtil.hashAdd(__h, GameId);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
        return __h;
    }

    /**
     * Object.clone copies both fields directly; CloneNotSupportedException cannot arise because
     * the class implements Cloneable.
     */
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
        __os.writeLong(GameId);
        __os.writeString(md5Str);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        GameId = __is.readLong();
        md5Str = __is.readString();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(GameId);
        __outS.writeString(md5Str);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        // Reads must follow the write order, GameId then md5Str, because the stream holds the two
        // values by position only.
        GameId = __inS.readLong();
        md5Str = __inS.readString();
    }

    static public final long serialVersionUID = 1109652292L;
}
