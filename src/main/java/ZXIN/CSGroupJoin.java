/*
 * Wraps a single group id as an Ice struct. equals, hashCode and the stream methods all work on
 * that one long, and clone gives a field-for-field copy.
 */
package ZXIN;

public class CSGroupJoin implements Cloneable, java.io.Serializable
{
    public long grpId;

    public CSGroupJoin()
    {
    }

    public CSGroupJoin(long grpId)
    {
        this.grpId = grpId;
    }

    /**
     * Identity returns true at once; a null or foreign argument fails the instanceof test and
     * returns false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupJoin _r = null;
        if(rhs instanceof CSGroupJoin)
        {
            _r = (CSGroupJoin)rhs;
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
        // The type id enters the hash before grpId, so a CSGroupJoin and a CSGroupExit with the
        // same id need not collide.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupJoin");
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
        __os.writeLong(grpId);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        grpId = __is.readLong();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        // The encoding is exactly one long, matching the fixed-size format the helper reports.
        __outS.writeLong(grpId);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        grpId = __inS.readLong();
    }

    static public final long serialVersionUID = 16981292L;
}
