/*
 * Holds a StreamInfo descriptor plus a raw byte payload and moves both through Ice streams,
 * writing the descriptor first and the bytes second, so every read path must consume them in that
 * order. Equality and hashing cover both fields, and clone gives a shallow copy.
 */
package ZXIN;

public class StreamData implements java.lang.Cloneable, java.io.Serializable
{
    public StreamInfo info;

    public byte[] data;

    public StreamData()
    {
    }

    public StreamData(StreamInfo info, byte[] data)
    {
        this.info = info;
        this.data = data;
    }

    /**
     * Two instances are equal when their info values are both null or equal and their byte arrays
     * match element by element; Arrays.equals also treats two null arrays as equal.
     */
    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        StreamData _r = null;
        if(rhs instanceof StreamData)
        {
            _r = (StreamData)rhs;
        }

        if(_r != null)
        {
            if(this.info != _r.info && (this.info == null || _r.info == null || !this.info.equals(_r.info)))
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

    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::StreamData");
        __h = IceInternal.HashUtil.hashAdd(__h, info);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    /**
     * Object.clone copies only references, so the clone shares the same StreamInfo and byte array
     * with the original.
     */
    public java.lang.Object
    clone()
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

    public void
    __write(IceInternal.BasicStream __os)
    {
        info.__write(__os);
        ByteSeqHelper.write(__os, data);
    }

    /**
     * A fresh StreamInfo is created before reading, so a clone that shared the old one keeps its
     * values.
     */
    public void
    __read(IceInternal.BasicStream __is)
    {
        info = new StreamInfo();
        info.__read(__is);
        data = ByteSeqHelper.read(__is);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        info.ice_write(__outS);
        ByteSeqHelper.write(__outS, data);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        info = new StreamInfo();
        info.ice_read(__inS);
        data = ByteSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 475398332L;
}
