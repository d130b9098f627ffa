/*
 * Pairs a MsgInfo header with a data byte array. Equality and hashing cover both fields, with
 * MsgInfo compared through its own equals and the bytes by contents, while toString shows only the
 * info. Marshalling writes the MsgInfo through its own methods and then the bytes as a byte
 * sequence.
 */
package ZXIN;

public class SCPushMsg implements Cloneable, java.io.Serializable
{
    public MsgInfo info;

    public byte[] data;

    public SCPushMsg()
    {
    }

    public SCPushMsg(MsgInfo info, byte[] data)
    {
        this.info = info;
        this.data = data;
    }

    @Override
	public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCPushMsg _r = null;
        if(rhs instanceof SCPushMsg)
        {
            _r = (SCPushMsg)rhs;
        }

        if(_r != null)
        {
            if(!(this.info == _r.info || this.info != null && _r.info != null && this.info.equals(_r.info)))
            {
                return false;
            }
            if(!java.util.Arrays.equals(this.data, _r.data))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCPushMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, info);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    @Override
	public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow copy: the clone shares both the info object and the data array.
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
        // info must be non-null before writing, because its own __write is called on it.
        this.info.__write(__os);
        ByteSeqHelper.write(__os, this.data);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Each read allocates a new MsgInfo and fills it from the stream, then reads the byte
        // payload that follows it.
        this.info = new MsgInfo();
        this.info.__read(__is);
        this.data = ByteSeqHelper.read(__is);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        this.info.ice_write(__outS);
        ByteSeqHelper.write(__outS, this.data);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        this.info = new MsgInfo();
        this.info.ice_read(__inS);
        this.data = ByteSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 692927431L;

	@Override
	public String toString() {
		// The data array is left out, so the length of the text does not depend on the size of the
		// payload.
		return "SCPushMsg [info=" + info + "]";
	}
}
