/*
 * Holds one user's record for one game (user identity, game id, game type, latest play time,
 * numeric and text attribute maps, and a raw byte payload) and moves it across Ice streams.
 * Equality and hashing cover the same seven fields, so equal records hash alike. Writers emit the
 * fields in one fixed order, and readers consume them in that same order, replacing every field of
 * the receiving object.
 */
package ZXIN;

public class UserGameDetailData implements java.lang.Cloneable, java.io.Serializable
{
    public IdInfo userId;

    public String gameId;

    public GameType gType;

    public long latestPlayGameTime;

    public java.util.Map<String, Long> gameAttri;

    public java.util.Map<String, String> otherAttri;

    public byte[] reserved;

    public UserGameDetailData()
    {
    }

    public UserGameDetailData(IdInfo userId, String gameId, GameType gType, long latestPlayGameTime, java.util.Map<String, Long> gameAttri, java.util.Map<String, String> otherAttri, byte[] reserved)
    {
        this.userId = userId;
        this.gameId = gameId;
        this.gType = gType;
        this.latestPlayGameTime = latestPlayGameTime;
        this.gameAttri = gameAttri;
        this.otherAttri = otherAttri;
        this.reserved = reserved;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        UserGameDetailData _r = null;
        if(rhs instanceof UserGameDetailData)
        {
            _r = (UserGameDetailData)rhs;
        }

        if(_r != null)
        {
            // A field matches when both sides hold the same reference or both are non-null and
            // equal, so null matches only null.
            if(userId != _r.userId && (userId == null || _r.userId == null || !userId.equals(_r.userId)))
            {
                return false;
            }
            if(gameId != _r.gameId && (gameId == null || _r.gameId == null || !gameId.equals(_r.gameId)))
            {
                return false;
            }
            if(gType != _r.gType && (gType == null || _r.gType == null || !gType.equals(_r.gType)))
            {
                return false;
            }
            if(latestPlayGameTime != _r.latestPlayGameTime)
            {
                return false;
            }
            if(gameAttri != _r.gameAttri && (gameAttri == null || _r.gameAttri == null || !gameAttri.equals(_r.gameAttri)))
            {
                return false;
            }
            if(otherAttri != _r.otherAttri && (otherAttri == null || _r.otherAttri == null || !otherAttri.equals(_r.otherAttri)))
            {
                return false;
            }
            // Arrays.equals compares the bytes by content and treats two null arrays as equal.
            if(!java.util.Arrays.equals(reserved, _r.reserved))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Starts from 5381 and mixes in the type name first, then each field in the order that
        // equals checks them.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::UserGameDetailData");
        __h = IceInternal.HashUtil.hashAdd(__h, userId);
        __h = IceInternal.HashUtil.hashAdd(__h, gameId);
        __h = IceInternal.HashUtil.hashAdd(__h, gType);
        __h = IceInternal.HashUtil.hashAdd(__h, latestPlayGameTime);
        __h = IceInternal.HashUtil.hashAdd(__h, gameAttri);
        __h = IceInternal.HashUtil.hashAdd(__h, otherAttri);
        __h = IceInternal.HashUtil.hashAdd(__h, reserved);
        return __h;
    }

    /**
     * Object.clone copies field by field, so the copy shares the same IdInfo, maps and byte array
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
            // This cannot happen because the class implements Cloneable; if it did, null would be
            // returned.
            assert false; // impossible
        }
        return o;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // Field order here must match __read exactly; a null userId or gType throws
        // NullPointerException, and for gType that happens after two fields are already written.
        userId.__write(__os);
        __os.writeString(gameId);
        gType.__write(__os);
        __os.writeLong(latestPlayGameTime);
        StringLongDictHelper.write(__os, gameAttri);
        StringStringDictHelper.write(__os, otherAttri);
        ByteSeqHelper.write(__os, reserved);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // A new IdInfo is allocated rather than reused, so reading never alters one that is shared
        // with a clone.
        userId = new IdInfo();
        userId.__read(__is);
        gameId = __is.readString();
        gType = GameType.__read(__is);
        latestPlayGameTime = __is.readLong();
        gameAttri = StringLongDictHelper.read(__is);
        otherAttri = StringStringDictHelper.read(__is);
        reserved = ByteSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        // Same field order as __write, but for the public Ice stream classes; ice_read must mirror
        // it.
        userId.ice_write(__outS);
        __outS.writeString(gameId);
        gType.ice_write(__outS);
        __outS.writeLong(latestPlayGameTime);
        StringLongDictHelper.write(__outS, gameAttri);
        StringStringDictHelper.write(__outS, otherAttri);
        ByteSeqHelper.write(__outS, reserved);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        userId = new IdInfo();
        userId.ice_read(__inS);
        gameId = __inS.readString();
        gType = GameType.ice_read(__inS);
        latestPlayGameTime = __inS.readLong();
        gameAttri = StringLongDictHelper.read(__inS);
        otherAttri = StringStringDictHelper.read(__inS);
        reserved = ByteSeqHelper.read(__inS);
    }

    /**
     * Fixed version number for Java serialization of this class.
     */
    public static final long serialVersionUID = 1409241981L;
}
