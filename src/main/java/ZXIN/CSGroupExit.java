/*
 * Holds only a group id as an Ice struct. It is compared and hashed by that id, cloned shallowly,
 * and written or read as a single long.
 */
package ZXIN;

public class CSGroupExit implements Cloneable, java.io.Serializable
{
    public long grpId;

    public CSGroupExit()
    {
    }

    public CSGroupExit(long grpId)
    {
        this.grpId = grpId;
    }

    /**
     * Null and other types give false, since the instanceof check leaves _r null; otherwise
     * equality is just grpId equality.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupExit _r = null;
        if(rhs instanceof CSGroupExit)
        {
            _r = (CSGroupExit)rhs;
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

    public int hashCode()
    {
        // Mixes the type id into the 5381 seed before grpId, so the hash depends on both.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupExit");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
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
        // One long is the whole encoding, which is why the helper reports a fixed-size optional
        // format.
        __os.writeLong(grpId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        grpId = __is.readLong();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(grpId);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        grpId = __inS.readLong();
    }

    static public final long serialVersionUID = -1221930930L;
}
