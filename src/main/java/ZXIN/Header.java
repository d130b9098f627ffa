/*
 * Holds a protocol version, a timestamp, the user's IdInfo, an app id, and a custom error code
 * with its text. All six fields are marshaled in declaration order, as short, long, nested IdInfo,
 * int, int, string, over either BasicStream or the public Ice streams. All six fields are also
 * compared and hashed.
 */
package ZXIN;

public class Header implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * 协议版本
     * 
     */
    public short ver;

    /**
     * 当前时间戳
     * 
     */
    public long currTime;

    /**
     * 用户Id
     * 
     */
    public IdInfo userId;

    /**
     * 应用Id
     * 
     */
    public int appId;

    /**
     * 自定义错误码
     * 
     */
    public int retCode;

    /**
     * 自定义错误码信息
     * 
     */
    public String retStr;

    /**
     * appId, retCode and retStr get defaults, but userId stays null. userId must be assigned
     * before __write or ice_write, which otherwise throw NullPointerException.
     */
    public Header()
    {
        this.appId = 0;
        this.retCode = 0;
        this.retStr = "";
    }

    /**
     * userId is stored by reference, so the caller's IdInfo and this header share it.
     */
    public Header(short ver, long currTime, IdInfo userId, int appId, int retCode, String retStr)
    {
        this.ver = ver;
        this.currTime = currTime;
        this.userId = userId;
        this.appId = appId;
        this.retCode = retCode;
        this.retStr = retStr;
    }

    /**
     * Stops at the first differing field. userId and retStr match when both are null or equals
     * agrees.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if (this == rhs)
        {
            return true;
        }
        Header _r = null;
        if (rhs instanceof Header)
        {
            _r = (Header) rhs;
        }

        if (_r != null)
        {
            if (ver != _r.ver)
            {
                return false;
            }
            if (currTime != _r.currTime)
            {
                return false;
            }
            if (userId != _r.userId && (userId == null || _r.userId == null || !userId.equals(_r.userId)))
            {
                return false;
            }
            if (appId != _r.appId)
            {
                return false;
            }
            if (retCode != _r.retCode)
            {
                return false;
            }
            if (retStr != _r.retStr && (retStr == null || _r.retStr == null || !retStr.equals(_r.retStr)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::Header");
        __h = IceInternal.HashUtil.hashAdd(__h, ver);
        __h = IceInternal.HashUtil.hashAdd(__h, currTime);
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, appId);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retStr);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow copy: the clone shares userId, so setting clone.userId.uuid also changes the
            // original.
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
        __os.writeShort(this.ver);
        __os.writeLong(this.currTime);
        // userId is asked to write itself, so it must not be null here.
        this.userId.__write(__os);
        __os.writeInt(this.appId);
        __os.writeInt(this.retCode);
        __os.writeString(this.retStr);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        this.ver = __is.readShort();
        this.currTime = __is.readLong();
        // A fresh IdInfo is filled, so an IdInfo shared with a clone keeps its old values.
        this.userId = new IdInfo();
        this.userId.__read(__is);
        this.appId = __is.readInt();
        this.retCode = __is.readInt();
        this.retStr = __is.readString();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeShort(this.ver);
        __outS.writeLong(this.currTime);
        this.userId.ice_write(__outS);
        __outS.writeInt(this.appId);
        __outS.writeInt(this.retCode);
        __outS.writeString(this.retStr);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        this.ver = __inS.readShort();
        this.currTime = __inS.readLong();
        // Same reason as __read: a new IdInfo is built before reading into it.
        this.userId = new IdInfo();
        this.userId.ice_read(__inS);
        this.appId = __inS.readInt();
        this.retCode = __inS.readInt();
        this.retStr = __inS.readString();
    }

    /**
     * Java serialization rejects a stream carrying a different value, so changing this breaks
     * reading earlier Header objects.
     */
    public static final long serialVersionUID = 1900483707L;
}
