/*
 * Carries one string, md5Str, as an Ice struct. Equality and the hash use it, clone copies it, and
 * the stream methods write or read it as a single string.
 */
package ZXIN;

public class CSGroupQuery implements Cloneable, java.io.Serializable
{
    public String md5Str;

    public CSGroupQuery()
    {
    }

    public CSGroupQuery(String md5Str)
    {
        this.md5Str = md5Str;
    }

    /**
     * Two instances are equal when md5Str is the same reference, null on both sides, or equal as
     * strings; a null on just one side gives false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupQuery _r = null;
        if(rhs instanceof CSGroupQuery)
        {
            _r = (CSGroupQuery)rhs;
        }

        if(_r != null)
        {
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
        // Starts from 5381, adds the type id, then md5Str, matching the single field that equals
        // compares.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupQuery");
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
        // The whole encoding is this one string, so __read and ice_read read back just one string.
        __os.writeString(md5Str);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        md5Str = __is.readString();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeString(md5Str);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        md5Str = __inS.readString();
    }

    static public final long serialVersionUID = -1748647579L;
}
