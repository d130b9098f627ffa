/*
 * Identifies one account by a numeric uuid, an IDTYPE kind and a string id. It marshals these
 * three fields in that order over either BasicStream or the public Ice streams, and compares and
 * hashes all three. Header embeds one as userId.
 */
package ZXIN;

public class IdInfo implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * 用户唯一标识
     * 
     */
    public long uuid;

    /**
     * 账号的类型
     * 
     */
    public IDTYPE type;

    /**
     * ID
     * 
     */
    public String id;

    /**
     * Every field gets a value, uuid 0, IDNA and an empty id, so a default IdInfo can be written
     * without setting anything.
     */
    public IdInfo()
    {
        this.uuid = 0;
        this.type = IDTYPE.IDNA;
        this.id = "";
    }

    /**
     * A null type is accepted here but makes __write and ice_write throw NullPointerException.
     */
    public IdInfo(long uuid, IDTYPE type, String id)
    {
        this.uuid = uuid;
        this.type = type;
        this.id = id;
    }

    /**
     * uuid must match, and type and id match when both are null or equals agrees; a non-IdInfo or
     * null argument gives false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if (this == rhs)
        {
            return true;
        }
        IdInfo _r = null;
        if (rhs instanceof IdInfo)
        {
            _r = (IdInfo) rhs;
        }

        if (_r != null)
        {
            if (uuid != _r.uuid)
            {
                return false;
            }
            if (type != _r.type && (type == null || _r.type == null || !type.equals(_r.type)))
            {
                return false;
            }
            if (id != _r.id && (id == null || _r.id == null || !id.equals(_r.id)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::IdInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, uuid);
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, id);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // The fields are a primitive, an enum constant and a String, so the shallow copy
            // shares nothing that can be changed in place.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // Writes uuid, then type, then id; the readers expect exactly this order.
        __os.writeLong(this.uuid);
        this.type.__write(__os);
        __os.writeString(this.id);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.uuid = __is.readLong();
        // An IDTYPE number outside 0 through 3 throws Ice.MarshalException here, after uuid has
        // already been replaced.
        this.type = IDTYPE.__read(__is);
        this.id = __is.readString();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(this.uuid);
        this.type.ice_write(__outS);
        __outS.writeString(this.id);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        this.uuid = __inS.readLong();
        // As in __read, a bad type throws after uuid is assigned and before id is read.
        this.type = IDTYPE.ice_read(__inS);
        this.id = __inS.readString();
    }

    public static final long serialVersionUID = 1255479250L;
}
