/*
 * Wraps a single group id as a value struct that supports equality, hashing, shallow copy, Java
 * serialization and Ice stream encoding. Both encodings write just grpId as one long, and the
 * reads take that one long back.
 */
package ZXIN;

public class CSGroupRemove implements Cloneable, java.io.Serializable
{
    public long grpId;

    public CSGroupRemove()
    {
    }

    public CSGroupRemove(long grpId)
    {
        this.grpId = grpId;
    }

    /**
     * Equal only to another CSGroupRemove with the same grpId; null or any other type yields
     * false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupRemove _r = null;
        if(rhs instanceof CSGroupRemove)
        {
            _r = (CSGroupRemove)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Mixes the type id into the 5381 seed before grpId, so among the fields the hash depends on
     * grpId alone, as equals does.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupRemove");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        return __h;
    }

    /**
     * Object.clone copies the one long field; the catch cannot run because the class implements
     * Cloneable.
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
        __os.writeLong(this.grpId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        Ice.OutputStream __out = __outS;
        __out.writeLong(this.grpId);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        Ice.InputStream __in = __inS;
        this.grpId = __in.readLong();
    }

    public static final long serialVersionUID = -1504432920L;
}
