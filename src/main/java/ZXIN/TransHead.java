/*
 * Header record for a transported packet, combining a sequence number, a TransCmd, a CMD, a nested
 * Header, a STMTYPE and addressing strings and integers. Both stream paths write and read the
 * eleven fields in declaration order, and enum and nested values delegate to their own methods, so
 * reader and writer must agree on the full sequence. Equality and hashing cover all eleven fields;
 * clone is shallow.
 */
package ZXIN;

public class TransHead implements java.lang.Cloneable, java.io.Serializable
{
    public int seqNo;

    /**
     * eTransCmd, csCmd, csHeader and strmType have no defaults and must all be non-null before a
     * write, since each is written by calling a method on it.
     */
    public TransCmd eTransCmd;

    public String uAccIp;

    public CMD csCmd;

    public Header csHeader;

    public String strFileKey;

    public STMTYPE strmType;

    /**
     * Written as a plain 4-byte int; neither side applies range checks to fd, clientPort or seqNo.
     */
    public int fd;

    public String clientIp;

    public int clientPort;

    public String imei;

    public TransHead()
    {
    }

    public TransHead(int seqNo, TransCmd eTransCmd, String uAccIp, CMD csCmd, Header csHeader, String strFileKey, STMTYPE strmType, int fd, String clientIp, int clientPort, String imei)
    {
        this.seqNo = seqNo;
        this.eTransCmd = eTransCmd;
        this.uAccIp = uAccIp;
        this.csCmd = csCmd;
        this.csHeader = csHeader;
        this.strFileKey = strFileKey;
        this.strmType = strmType;
        this.fd = fd;
        this.clientIp = clientIp;
        this.clientPort = clientPort;
        this.imei = imei;
    }

    /**
     * Compares fields in declaration order and stops at the first difference; reference fields
     * match when both are null or their own equals holds, so csHeader equality depends on
     * Header.equals.
     */
    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        TransHead _r = null;
        if(rhs instanceof TransHead)
        {
            _r = (TransHead)rhs;
        }

        if(_r != null)
        {
            if(this.seqNo != _r.seqNo)
            {
                return false;
            }
            if(this.eTransCmd != _r.eTransCmd && (this.eTransCmd == null || _r.eTransCmd == null || !this.eTransCmd.equals(_r.eTransCmd)))
            {
                return false;
            }
            if(this.uAccIp != _r.uAccIp && (this.uAccIp == null || _r.uAccIp == null || !this.uAccIp.equals(_r.uAccIp)))
            {
                return false;
            }
            if(this.csCmd != _r.csCmd && (this.csCmd == null || _r.csCmd == null || !this.csCmd.equals(_r.csCmd)))
            {
                return false;
            }
            if(this.csHeader != _r.csHeader && (this.csHeader == null || _r.csHeader == null || !this.csHeader.equals(_r.csHeader)))
            {
                return false;
            }
            if(this.strFileKey != _r.strFileKey && (this.strFileKey == null || _r.strFileKey == null || !this.strFileKey.equals(_r.strFileKey)))
            {
                return false;
            }
            if(this.strmType != _r.strmType && (this.strmType == null || _r.strmType == null || !this.strmType.equals(_r.strmType)))
            {
                return false;
            }
            if(this.fd != _r.fd)
            {
                return false;
            }
            if(this.clientIp != _r.clientIp && (this.clientIp == null || _r.clientIp == null || !this.clientIp.equals(_r.clientIp)))
            {
                return false;
            }
            if(this.clientPort != _r.clientPort)
            {
                return false;
            }
            if(this.imei != _r.imei && (this.imei == null || _r.imei == null || !this.imei.equals(_r.imei)))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Starts from 5381, mixes in the scoped type name, then all eleven fields in the order equals
     * checks them.
     */
    public int
    hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::TransHead");
        __h = IceInternal.HashUtil.hashAdd(__h, seqNo);
        __h = IceInternal.HashUtil.hashAdd(__h, eTransCmd);
        __h = IceInternal.HashUtil.hashAdd(__h, uAccIp);
        __h = IceInternal.HashUtil.hashAdd(__h, csCmd);
        __h = IceInternal.HashUtil.hashAdd(__h, csHeader);
        __h = IceInternal.HashUtil.hashAdd(__h, strFileKey);
        __h = IceInternal.HashUtil.hashAdd(__h, strmType);
        __h = IceInternal.HashUtil.hashAdd(__h, fd);
        __h = IceInternal.HashUtil.hashAdd(__h, clientIp);
        __h = IceInternal.HashUtil.hashAdd(__h, clientPort);
        __h = IceInternal.HashUtil.hashAdd(__h, imei);
        return __h;
    }

    /**
     * Shallow copy: the clone and the original point at the same Header object and share all other
     * references.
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
     * Interleaves three 4-byte ints, four strings and three enum or struct encodings; if eTransCmd
     * is null the call throws NullPointerException after seqNo is already in the stream.
     */
    public void
    __write(IceInternal.BasicStream __os)
    {
        __os.writeInt(seqNo);
        eTransCmd.__write(__os);
        __os.writeString(uAccIp);
        csCmd.__write(__os);
        csHeader.__write(__os);
        __os.writeString(strFileKey);
        strmType.__write(__os);
        __os.writeInt(fd);
        __os.writeString(clientIp);
        __os.writeInt(clientPort);
        __os.writeString(imei);
    }

    /**
     * A new Header is allocated before reading into it, so a clone that shared the previous Header
     * keeps its values; TransCmd.__read throws MarshalException for values other than 1 or 2,
     * leaving later fields unread.
     */
    public void
    __read(IceInternal.BasicStream __is)
    {
        seqNo = __is.readInt();
        eTransCmd = TransCmd.__read(__is);
        uAccIp = __is.readString();
        csCmd = CMD.__read(__is);
        csHeader = new Header();
        csHeader.__read(__is);
        strFileKey = __is.readString();
        strmType = STMTYPE.__read(__is);
        fd = __is.readInt();
        clientIp = __is.readString();
        clientPort = __is.readInt();
        imei = __is.readString();
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeInt(seqNo);
        eTransCmd.ice_write(__outS);
        __outS.writeString(uAccIp);
        csCmd.ice_write(__outS);
        csHeader.ice_write(__outS);
        __outS.writeString(strFileKey);
        strmType.ice_write(__outS);
        __outS.writeInt(fd);
        __outS.writeString(clientIp);
        __outS.writeInt(clientPort);
        __outS.writeString(imei);
    }

    /**
     * Same sequence as __read over the public Ice.InputStream, and must stay in step with
     * ice_write.
     */
    public void
    ice_read(Ice.InputStream __inS)
    {
        seqNo = __inS.readInt();
        eTransCmd = TransCmd.ice_read(__inS);
        uAccIp = __inS.readString();
        csCmd = CMD.ice_read(__inS);
        csHeader = new Header();
        csHeader.ice_read(__inS);
        strFileKey = __inS.readString();
        strmType = STMTYPE.ice_read(__inS);
        fd = __inS.readInt();
        clientIp = __inS.readString();
        clientPort = __inS.readInt();
        imei = __inS.readString();
    }

    public static final long serialVersionUID = -901347906L;
}
