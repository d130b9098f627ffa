/*
 * Bundles login data into a value struct for equality, hashing, copying and Ice stream encoding: a
 * nested TerminalInfo, two long values, two strings and two byte sequences. Writing hands the
 * nested TerminalInfo to its own writer first, then emits clientAbility, flags, channelId and
 * gameId, and finally loginCookie and reserve through ByteSeqHelper. Reading consumes them in the
 * same order. The two stream paths mirror each other field for field.
 */
package ZXIN;

public class CSLogin implements Cloneable, java.io.Serializable
{
    /**
     * Must be non-null before __write or ice_write, which call into it directly; both read methods
     * replace it with a new TerminalInfo.
     */
    public TerminalInfo termInfo;

    public long clientAbility;

    public long flags;

    public String channelId;

    public String gameId;

    public byte[] loginCookie;

    public byte[] reserve; /* 预留字段 */

    public CSLogin()
    {
    }

    public CSLogin(TerminalInfo termInfo, long clientAbility, long flags, String channelId, String gameId, byte[] loginCookie, byte[] reserve)
    {
        this.termInfo = termInfo;
        this.clientAbility = clientAbility;
        this.flags = flags;
        this.channelId = channelId;
        this.gameId = gameId;
        this.loginCookie = loginCookie;
        this.reserve = reserve;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSLogin _r = null;
        if(rhs instanceof CSLogin)
        {
            _r = (CSLogin)rhs;
        }

        // Compares termInfo and the strings null-safely, by reference check and then equals, and
        // the longs by value. The two byte arrays are compared by content with Arrays.equals, so
        // two distinct arrays holding the same bytes still count as equal.
        if(_r != null)
        {
            if(termInfo != _r.termInfo)
            {
                if(termInfo == null || _r.termInfo == null || !termInfo.equals(_r.termInfo))
                {
                    return false;
                }
            }
            if(clientAbility != _r.clientAbility)
            {
                return false;
            }
            if(flags != _r.flags)
            {
                return false;
            }
            if(channelId != _r.channelId)
            {
                if(channelId == null || _r.channelId == null || !channelId.equals(_r.channelId))
                {
                    return false;
                }
            }
            if(gameId != _r.gameId)
            {
                if(gameId == null || _r.gameId == null || !gameId.equals(_r.gameId))
                {
                    return false;
                }
            }
            if(!java.util.Arrays.equals(loginCookie, _r.loginCookie))
            {
                return false;
            }
            if(!java.util.Arrays.equals(reserve, _r.reserve))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Folds the type id and then all seven fields, in declaration order, into the 5381 seed.
     */
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSLogin");
        __h = IceInternal.HashUtil.hashAdd(__h, termInfo);
        __h = IceInternal.HashUtil.hashAdd(__h, clientAbility);
        __h = IceInternal.HashUtil.hashAdd(__h, flags);
        __h = IceInternal.HashUtil.hashAdd(__h, channelId);
        __h = IceInternal.HashUtil.hashAdd(__h, gameId);
        __h = IceInternal.HashUtil.hashAdd(__h, loginCookie);
        __h = IceInternal.HashUtil.hashAdd(__h, reserve);
        return __h;
    }

    /**
     * Object.clone is shallow: the copy shares termInfo, loginCookie and reserve with the
     * original, so changing a byte in one array or a field of termInfo is seen through both.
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

    /**
     * The order here must match __read exactly, since __read takes the values back by position in
     * the same sequence.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        this.termInfo.__write(__os);
        __os.writeLong(this.clientAbility);
        __os.writeLong(this.flags);
        __os.writeString(this.channelId);
        __os.writeString(this.gameId);
        ByteSeqHelper.write(__os, this.loginCookie);
        ByteSeqHelper.write(__os, this.reserve);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A fresh TerminalInfo is created, so decoding never writes into an instance that may be
        // shared with a clone.
        this.termInfo = new TerminalInfo();
        this.termInfo.__read(__is);
        this.clientAbility = __is.readLong();
        this.flags = __is.readLong();
        this.channelId = __is.readString();
        this.gameId = __is.readString();
        this.loginCookie = ByteSeqHelper.read(__is);
        this.reserve = ByteSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        Ice.OutputStream __out = __outS;
        termInfo.ice_write(__outS);
        __out.writeLong(this.clientAbility);
        __out.writeLong(this.flags);
        __out.writeString(this.channelId);
        __out.writeString(this.gameId);
        ByteSeqHelper.write(__out, this.loginCookie);
        ByteSeqHelper.write(__out, this.reserve);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        Ice.InputStream __in = __inS;
        this.termInfo = new TerminalInfo();
        this.termInfo.ice_read(__inS);
        this.clientAbility = __in.readLong();
        this.flags = __in.readLong();
        this.channelId = __in.readString();
        this.gameId = __in.readString();
        this.loginCookie = ByteSeqHelper.read(__in);
        this.reserve = ByteSeqHelper.read(__in);
    }

    public static final long serialVersionUID = -1745997132L;
}
