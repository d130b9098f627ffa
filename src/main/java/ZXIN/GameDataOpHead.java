/*
 * Forms the head of a game-data packet: command, game id, version, a result code and a result
 * text. Its wire layout is enum, string, short, int, string, written and read in that order by
 * both stream method pairs. The read methods resolve the command through GameDataCmd, so an
 * unknown command number fails the whole read with MarshalException. equals and hashCode cover all
 * five fields.
 */
package ZXIN;

//游戏数据包的协议头
public class GameDataOpHead implements java.lang.Cloneable, java.io.Serializable
{
    /**
     * The default constructor leaves this null, so it must be set before the head is written.
     */
    public GameDataCmd gameCmd;

    //游戏id
    public String gameId;

    //版本号
    public short version;

    /**
     * Defaults to 0 in the no-argument constructor.
     */
    public int retCode;

    public String retString;

    /**
     * Only retCode and retString get values here; gameCmd and gameId stay null and version stays
     * 0.
     */
    public GameDataOpHead()
    {
        this.retCode = 0;
        this.retString = "";
    }

    public GameDataOpHead(GameDataCmd gameCmd, String gameId, short version, int retCode, String retString)
    {
        this.gameCmd = gameCmd;
        this.gameId = gameId;
        this.version = version;
        this.retCode = retCode;
        this.retString = retString;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GameDataOpHead _r = null;
        if(rhs instanceof GameDataOpHead)
        {
            _r = (GameDataOpHead)rhs;
        }

        if(_r != null)
        {
            // Enum constants are singletons, so the reference check already decides equality when
            // both are set. The null checks make one missing command unequal to a set one.
            if(gameCmd != _r.gameCmd && (gameCmd == null || _r.gameCmd == null || !gameCmd.equals(_r.gameCmd)))
            {
                return false;
            }
            if(gameId != _r.gameId && (gameId == null || _r.gameId == null || !gameId.equals(_r.gameId)))
            {
                return false;
            }
            if(version != _r.version)
            {
                return false;
            }
            if(retCode != _r.retCode)
            {
                return false;
            }
            if(retString != _r.retString && (retString == null || _r.retString == null || !retString.equals(_r.retString)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GameDataOpHead");
        __h = IceInternal.HashUtil.hashAdd(__h, gameCmd);
        __h = IceInternal.HashUtil.hashAdd(__h, gameId);
        __h = IceInternal.HashUtil.hashAdd(__h, version);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retString);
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

    /**
     * The command is written first and dereferenced directly, so a null gameCmd fails here before
     * any string is written.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        gameCmd.__write(__os);
        __os.writeString(gameId);
        __os.writeShort(version);
        __os.writeInt(retCode);
        __os.writeString(retString);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Throws MarshalException for a command number that has no constant, leaving this head
        // partly filled.
        gameCmd = GameDataCmd.__read(__is);
        gameId = __is.readString();
        version = __is.readShort();
        retCode = __is.readInt();
        retString = __is.readString();
    }

    /** @hidden */
    public void ice_write(Ice.OutputStream __outS)
    {
        gameCmd.ice_write(__outS);
        __outS.writeString(gameId);
        __outS.writeShort(version);
        __outS.writeInt(retCode);
        __outS.writeString(retString);
    }

    /** @hidden */
    public void ice_read(Ice.InputStream __inS)
    {
        gameCmd = GameDataCmd.ice_read(__inS);
        gameId = __inS.readString();
        version = __inS.readShort();
        retCode = __inS.readInt();
        retString = __inS.readString();
    }

    public static final long serialVersionUID = -1448338459L;
}
