/*
 * Carries a device description: identifier, model, maker and system strings, screen width and
 * height, and a free-form extra string. Values travel through Ice streams field by field, strings
 * and the two shorts interleaved in declaration order. Any added field must be placed at the same
 * position in all four read and write methods. Equality and hashing both follow that field order.
 */
package ZXIN;

public class TerminalInfo implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * Every string field here starts as null, unlike the empty-string defaults StreamInfo uses.
     */
    public String imei;

    public String models;

    public String manufactor;

    public String system;

    /**
     * Width and height are 16-bit shorts, so each holds -32768 to 32767, and a pixel size above
     * 32767 cannot be stored.
     */
    public short width;

    public short height;

    public String extraInfo;

    public TerminalInfo()
    {
    }

    public TerminalInfo(String imei, String models, String manufactor, String system, short width, short height, String extraInfo)
    {
        this.imei = imei;
        this.models = models;
        this.manufactor = manufactor;
        this.system = system;
        this.width = width;
        this.height = height;
        this.extraInfo = extraInfo;
    }

    /**
     * Returns false at the first differing field; string fields match when both are null or
     * String.equals holds, so null and an empty string count as different.
     */
    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        TerminalInfo _r = null;
        if(rhs instanceof TerminalInfo)
        {
            _r = (TerminalInfo)rhs;
        }

        if(_r != null)
        {
            if(this.imei != _r.imei && (this.imei == null || _r.imei == null || !this.imei.equals(_r.imei)))
            {
                return false;
            }
            if(this.models != _r.models && (this.models == null || _r.models == null || !this.models.equals(_r.models)))
            {
                return false;
            }
            if(this.manufactor != _r.manufactor && (this.manufactor == null || _r.manufactor == null || !this.manufactor.equals(_r.manufactor)))
            {
                return false;
            }
            if(this.system != _r.system && (this.system == null || _r.system == null || !this.system.equals(_r.system)))
            {
                return false;
            }
            if(this.width != _r.width)
            {
                return false;
            }
            if(this.height != _r.height)
            {
                return false;
            }
            if(this.extraInfo != _r.extraInfo && (this.extraInfo == null || _r.extraInfo == null || !this.extraInfo.equals(_r.extraInfo)))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Seeded with 5381 and the scoped type name, then mixes the same seven fields that equals
     * compares, in declaration order.
     */
    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::TerminalInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, imei);
        __h = IceInternal.HashUtil.hashAdd(__h, models);
        __h = IceInternal.HashUtil.hashAdd(__h, manufactor);
        __h = IceInternal.HashUtil.hashAdd(__h, system);
        __h = IceInternal.HashUtil.hashAdd(__h, width);
        __h = IceInternal.HashUtil.hashAdd(__h, height);
        __h = IceInternal.HashUtil.hashAdd(__h, extraInfo);
        return __h;
    }

    /**
     * Shallow copy; every field is a String or a short, so the copy shares no mutable state with
     * the original.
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

    /**
     * Writes four strings, two shorts, then extraInfo; the read methods below consume exactly this
     * sequence.
     */
    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeString(imei);
        __os.writeString(models);
        __os.writeString(manufactor);
        __os.writeString(system);
        __os.writeShort(width);
        __os.writeShort(height);
        __os.writeString(extraInfo);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        imei = __is.readString();
        models = __is.readString();
        manufactor = __is.readString();
        system = __is.readString();
        width = __is.readShort();
        height = __is.readShort();
        extraInfo = __is.readString();
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeString(imei);
        __outS.writeString(models);
        __outS.writeString(manufactor);
        __outS.writeString(system);
        __outS.writeShort(width);
        __outS.writeShort(height);
        __outS.writeString(extraInfo);
    }

    /**
     * Order must mirror ice_write: reading width before system, for instance, would treat the
     * string's bytes as a short and misalign every later field.
     */
    public void
    ice_read(Ice.InputStream __inS)
    {
        imei = __inS.readString();
        models = __inS.readString();
        manufactor = __inS.readString();
        system = __inS.readString();
        width = __inS.readShort();
        height = __inS.readShort();
        extraInfo = __inS.readString();
    }

    public static final long serialVersionUID = -870727611L;
}
