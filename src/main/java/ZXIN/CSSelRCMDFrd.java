/*
 * Carries the user id for a recommended-friend query and converts it to and from Ice streams. Both
 * the BasicStream pair and the Ice.OutputStream/InputStream pair encode exactly one long, in the
 * same form. equals, hashCode and clone all work from that one field.
 */
package ZXIN;

/**
 * 查询推荐好友列表协议
 * 
 **/
public class CSSelRCMDFrd implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * 用户ID
     **/
    public long userId;

    public CSSelRCMDFrd()
    {
    }

    public CSSelRCMDFrd(long userId)
    {
        this.userId = userId;
    }

    /**
     * Returns true for the same object or for another CSSelRCMDFrd with an equal userId. null and
     * other classes fall through to false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSSelRCMDFrd _r = null;
        if(rhs instanceof CSSelRCMDFrd)
        {
            _r = (CSSelRCMDFrd)rhs;
        }

        if(_r != null)
        {
            if(userId != _r.userId)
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
        // The type name is hashed first, so this hash depends on the type as well as on userId.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSelRCMDFrd");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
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
        __os.writeLong(userId);
    }

    /**
     * The field is overwritten in place, so one instance can be refilled from successive reads.
     */
    public void __read(IceInternal.BasicStream __is)
    {
        userId = __is.readLong();
    }

    /** @hidden */
    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(userId);
    }

    /** @hidden */
    public void ice_read(Ice.InputStream __inS)
    {
        userId = __inS.readLong();
    }

    public static final long serialVersionUID = -731296553L;
}
