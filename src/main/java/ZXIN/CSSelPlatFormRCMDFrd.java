/*
 * Holds one user id as a message value and moves it to and from Ice streams. It does this through
 * two method pairs: __write/__read on BasicStream and ice_write/ice_read on
 * Ice.OutputStream/InputStream. Both pairs put the same single long on the wire, so either side
 * can read what the other wrote. Equality and hashing depend only on userId and the type name.
 */
package ZXIN;

public class CSSelPlatFormRCMDFrd implements Cloneable, java.io.Serializable
{
    public long userId;

    public CSSelPlatFormRCMDFrd()
    {
    }

    public CSSelPlatFormRCMDFrd(long userId)
    {
        this.userId = userId;
    }

    /**
     * Returns true only when rhs is this type with the same userId. A null rhs or an object of
     * another class gives false, because instanceof fails and _r stays null.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSSelPlatFormRCMDFrd _r = null;
        if(rhs instanceof CSSelPlatFormRCMDFrd)
        {
            _r = (CSSelPlatFormRCMDFrd)rhs;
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
        // The scoped type name is mixed in before the field, so the hash depends on the type as
        // well as on userId.
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSelPlatFormRCMDFrd");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        return __h;
    }

    /**
     * Object.clone copies the single long field, so the copy is independent of the original.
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
        __os.writeLong(userId);
    }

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

    public static final long serialVersionUID = -476411128L;
}
