/*
 * Pairs a MsgInfo header with a raw byte payload and marshals them in that order: the header's own
 * fields first, then the bytes through ByteSeqHelper. Reading allocates a new MsgInfo before
 * filling it, so any info object held earlier is replaced rather than updated. Equality compares
 * info with its own equals and data by array contents.
 */
package ZXIN;

/**
 * CS服务向后台转发数据
 * 
 **/
public class CSSendMsg implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * 消息体信息
     **/
    public MsgInfo info;

    /**
     * 消息体
     **/
    public byte[] data;

    public CSSendMsg()
    {
    }

    public CSSendMsg(MsgInfo info, byte[] data)
    {
        this.info = info;
        this.data = data;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSSendMsg _r = null;
        if(rhs instanceof CSSendMsg)
        {
            _r = (CSSendMsg)rhs;
        }

        if(_r != null)
        {
            // Fields match when they are the same reference, which includes both null, or when
            // both are non-null and equal.
            if(info != _r.info && (info == null || _r.info == null || !info.equals(_r.info)))
            {
                return false;
            }
            // Arrays.equals compares contents, so two distinct arrays holding the same bytes count
            // as equal, and two null arrays match.
            if(!java.util.Arrays.equals(data, _r.data))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSendMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, info);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    /**
     * Object.clone copies references only, so the clone shares the same info object and data array
     * with the original.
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
        // info must be set before writing, because its __write is called without a null check.
        info.__write(__os);
        ByteSeqHelper.write(__os, data);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        info = new MsgInfo();
        info.__read(__is);
        data = ByteSeqHelper.read(__is);
    }

    /** @hidden */
    public void ice_write(Ice.OutputStream __outS)
    {
        info.ice_write(__outS);
        ByteSeqHelper.write(__outS, data);
    }

    /** @hidden */
    public void ice_read(Ice.InputStream __inS)
    {
        info = new MsgInfo();
        info.ice_read(__inS);
        data = ByteSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 1139950213L;
}
