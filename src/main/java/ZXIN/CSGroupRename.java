/*
 * Pairs a group id with a group name as a value struct that can be compared, hashed, copied and
 * carried over Ice streams. Every write puts grpId then grpName, and every read takes them back in
 * that order. Reordering one side without the other would misread the stream.
 */
package ZXIN;

public class CSGroupRename implements Cloneable, java.io.Serializable
{
    public long grpId;

    public String grpName;

    public CSGroupRename()
    {
    }

    public CSGroupRename(long grpId, String grpName)
    {
        this.grpId = grpId;
        this.grpName = grpName;
    }

    /**
     * grpName compares null-safely: the reference check lets two nulls match, and otherwise both
     * must be non-null and equal by String.equals, so null versus "team" is unequal.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupRename _r = null;
        if(rhs instanceof CSGroupRename)
        {
            _r = (CSGroupRename)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(grpName != _r.grpName)
            {
                if(grpName == null || _r.grpName == null || !grpName.equals(_r.grpName))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Folds the type id, grpId and grpName into the 5381 seed in that order.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupRename");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpName);
        return __h;
    }

    /**
     * Shallow copy: the clone shares the grpName reference, which cannot change through either
     * copy since String is immutable.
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
        __os.writeString(this.grpName);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        this.grpName = __is.readString();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        Ice.OutputStream __out = __outS;
        __out.writeLong(this.grpId);
        __out.writeString(this.grpName);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        Ice.InputStream __in = __inS;
        this.grpId = __in.readLong();
        this.grpName = __in.readString();
    }

    public static final long serialVersionUID = -1493667621L;
}
