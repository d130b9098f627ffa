/*
 * Describes one packet of a stream: its STMTYPE, sequence number, length, packet count, flag byte
 * and two file strings. Both write paths emit the seven fields in declaration order and both read
 * paths consume them in that same order, since the encoding carries no field names. Equality
 * compares every field, and hashing mixes the same fields in the same order.
 */
package ZXIN;

public class StreamInfo implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * Has no default, so it must be set before any write; type.__write or type.ice_write would
     * otherwise throw NullPointerException before any field is written.
     */
    public STMTYPE type;

    /**
     * Defaults differ from the Java zero values: packSeq starts at 1, while length, packNum and
     * flags start at 0 and both strings start empty.
     */
    public short packSeq = (short)(1);

    public int length = (int)(0);

    public short packNum = (short)(0);

    public byte flags = (byte)(0);

    public String fileUrl = "";

    public String fileKey = "";

    public StreamInfo()
    {
    }

    public StreamInfo(STMTYPE type, short packSeq, int length, short packNum, byte flags, String fileUrl, String fileKey)
    {
        this.type = type;
        this.packSeq = packSeq;
        this.length = length;
        this.packNum = packNum;
        this.flags = flags;
        this.fileUrl = fileUrl;
        this.fileKey = fileKey;
    }

    /**
     * Fields are checked in declaration order and the first mismatch returns false; object fields
     * count as equal when both are null or equals holds.
     */
    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        StreamInfo _r = null;
        if(rhs instanceof StreamInfo)
        {
            _r = (StreamInfo)rhs;
        }

        if(_r != null)
        {
            if(this.type != _r.type && (this.type == null || _r.type == null || !this.type.equals(_r.type)))
            {
                return false;
            }
            if(this.packSeq != _r.packSeq)
            {
                return false;
            }
            if(this.length != _r.length)
            {
                return false;
            }
            if(this.packNum != _r.packNum)
            {
                return false;
            }
            if(this.flags != _r.flags)
            {
                return false;
            }
            if(this.fileUrl != _r.fileUrl && (this.fileUrl == null || _r.fileUrl == null || !this.fileUrl.equals(_r.fileUrl)))
            {
                return false;
            }
            if(this.fileKey != _r.fileKey && (this.fileKey == null || _r.fileKey == null || !this.fileKey.equals(_r.fileKey)))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Starts from 5381 and folds in the scoped type name first, then adds the seven fields in the
     * same order equals checks them.
     */
    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::StreamInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, type);
        __h = IceInternal.HashUtil.hashAdd(__h, packSeq);
        __h = IceInternal.HashUtil.hashAdd(__h, length);
        __h = IceInternal.HashUtil.hashAdd(__h, packNum);
        __h = IceInternal.HashUtil.hashAdd(__h, flags);
        __h = IceInternal.HashUtil.hashAdd(__h, fileUrl);
        __h = IceInternal.HashUtil.hashAdd(__h, fileKey);
        return __h;
    }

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
     * The short, int, short and byte go out as fixed-width values after the type: packSeq 1,
     * length 0, packNum 0 and flags 0 take 2, 4, 2 and 1 bytes.
     */
    public void
    __write(IceInternal.BasicStream __os)
    {
        type.__write(__os);
        __os.writeShort(packSeq);
        __os.writeInt(length);
        __os.writeShort(packNum);
        __os.writeByte(flags);
        __os.writeString(fileUrl);
        __os.writeString(fileKey);
    }

    /**
     * Every field is overwritten, so values set by the constructor never survive a read.
     */
    public void
    __read(IceInternal.BasicStream __is)
    {
        type = STMTYPE.__read(__is);
        packSeq = __is.readShort();
        length = __is.readInt();
        packNum = __is.readShort();
        flags = __is.readByte();
        fileUrl = __is.readString();
        fileKey = __is.readString();
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        type.ice_write(__outS);
        __outS.writeShort(packSeq);
        __outS.writeInt(length);
        __outS.writeShort(packNum);
        __outS.writeByte(flags);
        __outS.writeString(fileUrl);
        __outS.writeString(fileKey);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        type = STMTYPE.ice_read(__inS);
        packSeq = __inS.readShort();
        length = __inS.readInt();
        packNum = __inS.readShort();
        flags = __inS.readByte();
        fileUrl = __inS.readString();
        fileKey = __inS.readString();
    }

    public static final long serialVersionUID = -663660243L;
}
