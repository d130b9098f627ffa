package ZXIN;

/**
 * Carries two longs, serverCurrTime and serverSwitch, plus the loginCookie byte array, as a value
 * type with field-wise equality and hashing. Both stream paths write the two longs and then the
 * cookie as a byte sequence, and the read methods take them back in that same order.
 */
public class SCLogin implements Cloneable, java.io.Serializable
{
    public long serverCurrTime;

    public long serverSwitch;

    public byte[] loginCookie;

    public SCLogin()
    {
    }

    public SCLogin(long serverCurrTime, long serverSwitch, byte[] loginCookie)
    {
        this.serverCurrTime = serverCurrTime;
        this.serverSwitch = serverSwitch;
        this.loginCookie = loginCookie;
    }

    @Override
	public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCLogin _r = null;
        if(rhs instanceof SCLogin)
        {
            _r = (SCLogin)rhs;
        }

        if(_r != null)
        {
            if(this.serverCurrTime != _r.serverCurrTime)
            {
                return false;
            }
            if(this.serverSwitch != _r.serverSwitch)
            {
                return false;
            }
            // The cookie is compared by contents, so two distinct arrays holding the same bytes
            // are equal; two null cookies are equal too.
            if(!java.util.Arrays.equals(this.loginCookie, _r.loginCookie))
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
        // The type name is hashed first, so the result depends on the struct type and not only on
        // its field values.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCLogin");
        __h = IceInternal.HashUtil.hashAdd(__h, serverCurrTime);
        __h = IceInternal.HashUtil.hashAdd(__h, serverSwitch);
        __h = IceInternal.HashUtil.hashAdd(__h, loginCookie);
        return __h;
    }

    @Override
	public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow copy: the clone holds the same loginCookie array, so changing its bytes
            // through one object shows through the other.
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
        __os.writeLong(this.serverCurrTime);
        __os.writeLong(this.serverSwitch);
        ByteSeqHelper.write(__os, this.loginCookie);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Both longs share a wire type and carry no tags, so reading them in any order other than
        // __write's would silently swap their values.
        this.serverCurrTime = __is.readLong();
        this.serverSwitch = __is.readLong();
        this.loginCookie = ByteSeqHelper.read(__is);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(this.serverCurrTime);
        __outS.writeLong(this.serverSwitch);
        ByteSeqHelper.write(__outS, this.loginCookie);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        this.serverCurrTime = __inS.readLong();
        this.serverSwitch = __inS.readLong();
        this.loginCookie = ByteSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 364817388L;
}
