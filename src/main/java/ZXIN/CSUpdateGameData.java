/*
 * Wraps a single UserGameDetailData and hands all marshaling to it. Writing delegates to the
 * wrapped object. Reading first creates a fresh UserGameDetailData and then fills it, so a read
 * never modifies an object the caller already holds. equals and hashCode depend only on that
 * wrapped value.
 */
package ZXIN;

//游戏数据获取协议
//客户端向游戏数据服上报数据使用协议
public class CSUpdateGameData implements java.lang.Cloneable, java.io.Serializable
{
    public UserGameDetailData data;

    public CSUpdateGameData()
    {
    }

    public CSUpdateGameData(UserGameDetailData data)
    {
        this.data = data;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSUpdateGameData _r = null;
        if(rhs instanceof CSUpdateGameData)
        {
            _r = (CSUpdateGameData)rhs;
        }

        if(_r != null)
        {
            // The wrapped values match when they are the same reference (both null included) or
            // equal by their own equals.
            if(data != _r.data && (data == null || _r.data == null || !data.equals(_r.data)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSUpdateGameData");
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    /**
     * The copy shares the same UserGameDetailData instance, because Object.clone copies only the
     * reference.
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
        // data must be non-null here, since it is dereferenced directly.
        data.__write(__os);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        data = new UserGameDetailData();
        data.__read(__is);
    }

    /** @hidden */
    public void ice_write(Ice.OutputStream __outS)
    {
        data.ice_write(__outS);
    }

    /** @hidden */
    public void ice_read(Ice.InputStream __inS)
    {
        data = new UserGameDetailData();
        data.ice_read(__inS);
    }

    public static final long serialVersionUID = 550283462L;
}
