/*
 * Carries a single long, msgId. Two instances are equal when their msgId values match, and the
 * hash combines the type name with msgId. Each stream path writes or reads just that one long.
 */
package ZXIN;

public class SCSendMsg implements Cloneable, java.io.Serializable
{
    public long msgId;

    public SCSendMsg()
    {
    }

    public SCSendMsg(long msgId)
    {
        this.msgId = msgId;
    }

    @Override
	public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCSendMsg _r = null;
        if(rhs instanceof SCSendMsg)
        {
            _r = (SCSendMsg)rhs;
        }

        if(_r != null)
        {
            // msgId alone decides equality, since it is the only field.
            if(this.msgId != _r.msgId)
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCSendMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, msgId);
        return __h;
    }

    @Override
	public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // Cloning copies the long value, so the clone shares no state with the original.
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
        __os.writeLong(this.msgId);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Reading takes exactly one long off the stream, which must be the value __write put
        // there.
        this.msgId = __is.readLong();
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(this.msgId);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        this.msgId = __inS.readLong();
    }

    public static final long serialVersionUID = 1322424776L;
}
