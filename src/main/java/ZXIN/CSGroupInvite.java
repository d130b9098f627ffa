/*
 * Names a group and a list of member ids to invite as an Ice struct. Equality and hashing use both
 * fields, and clone is shallow. The stream methods write grpId, then the long sequence, and read
 * them back in that order.
 */
package ZXIN;

public class CSGroupInvite implements Cloneable, java.io.Serializable
{
    public long grpId;

    /**
     * A clone shares this array with its source, because super.clone copies the reference only.
     */
    public long[] grpMembers;

    public CSGroupInvite()
    {
    }

    public CSGroupInvite(long grpId, long[] grpMembers)
    {
        this.grpId = grpId;
        this.grpMembers = grpMembers;
    }

    /**
     * Returns false on a differing grpId before the longer array comparison; arrays match when
     * both are null or equal element by element.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupInvite _r = null;
        if(rhs instanceof CSGroupInvite)
        {
            _r = (CSGroupInvite)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(!java.util.Arrays.equals(grpMembers, _r.grpMembers))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupInvite");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpMembers);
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
        ZXIN.LongSeqHelper.write(__os, grpMembers);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        grpId = __is.readLong();
        // Read after grpId with LongSeqHelper, mirroring __write; swapping the order would misread
        // the stream.
        grpMembers = ZXIN.LongSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(grpId);
        ZXIN.LongSeqHelper.write(__outS, grpMembers);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        grpId = __inS.readLong();
        grpMembers = ZXIN.LongSeqHelper.read(__inS);
    }

    static public final long serialVersionUID = -727093114L;
}
