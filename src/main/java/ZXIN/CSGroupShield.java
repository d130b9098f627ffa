/*
 * Carries a group id and a one-byte switch value as a value struct with equality, hashing, shallow
 * copy and Ice stream encoding. Each write emits grpId as a long and then grpSwitch as a single
 * byte, and each read expects exactly that layout.
 */
package ZXIN;

public class CSGroupShield implements Cloneable, java.io.Serializable
{
    public long grpId;

    /**
     * Stored and sent as a signed Java byte, so it ranges from -128 to 127; this class places no
     * rule on which values are used.
     */
    public byte grpSwitch;

    public CSGroupShield()
    {
    }

    public CSGroupShield(long grpId, byte grpSwitch)
    {
        this.grpId = grpId;
        this.grpSwitch = grpSwitch;
    }

    /**
     * Both fields are primitives, so equality is a plain value comparison of grpId and grpSwitch.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupShield _r = null;
        if(rhs instanceof CSGroupShield)
        {
            _r = (CSGroupShield)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(grpSwitch != _r.grpSwitch)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Hashes the type id, grpId and grpSwitch on top of the 5381 seed.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupShield");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, grpSwitch);
        return __h;
    }

    /**
     * Copies both primitive fields; the CloneNotSupportedException branch cannot occur since
     * Cloneable is implemented.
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
        __os.writeByte(this.grpSwitch);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.grpId = __is.readLong();
        this.grpSwitch = __is.readByte();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        Ice.OutputStream __out = __outS;
        __out.writeLong(this.grpId);
        __out.writeByte(this.grpSwitch);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        Ice.InputStream __in = __inS;
        this.grpId = __in.readLong();
        this.grpSwitch = __in.readByte();
    }

    public static final long serialVersionUID = -2098929151L;
}
