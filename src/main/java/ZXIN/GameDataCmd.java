package ZXIN;

/**
 * Lists the command codes carried in a game-data packet head, each with a fixed int value: client
 * commands use 1–5 and the matching server commands use 101–105. valueOf(int) maps a raw number
 * back to its constant. The read methods pass the number through __validate, so an unknown code
 * raises Ice.MarshalException instead of producing null.
 */
public enum GameDataCmd implements java.io.Serializable
{
    //客户端发送过来的包采用较小数字（引用号[1,100]）
    //客户端向游戏数据服上报数据
    GDCSUPDATEGAMEDATA(1),
    //页面获取好友积分排行
    GDCSGETFRDRANKLIST(2),
    //页面获取游戏排行榜
    GDCSGETGAMERANKLIST(3),
    //推荐好友
    GDCSRCMDFRD(4),
    //获取可能认识的好友
    GDCSRCMDRELATEDFRD(5),

    //服务器发送过来的包采用较大数字（引用号[101,200]）
    //客户端向游戏数据服上报数据
    GDSCUPDATEGAMEDATA(101),
    //页面获取好友积分排行
    GDSCGETFRDRANKLIST(102),
    //页面获取游戏排行榜
    GDSCGETGAMERANKLIST(103),
    //推荐好友
    GDSCRCMDFRD(104),
    //获取可能认识的好友
    GDSCRCMDRELATEDFRD(105);

    public int value()
    {
        return __value;
    }

    /**
     * This overload takes an int and returns null for any number without a constant. For example,
     * 6 or 100 give null, while 104 gives GDSCRCMDFRD.
     */
    public static GameDataCmd valueOf(int __v)
    {
        switch(__v)
        {
        case 1:
            return GDCSUPDATEGAMEDATA;
        case 2:
            return GDCSGETFRDRANKLIST;
        case 3:
            return GDCSGETGAMERANKLIST;
        case 4:
            return GDCSRCMDFRD;
        case 5:
            return GDCSRCMDRELATEDFRD;
        case 101:
            return GDSCUPDATEGAMEDATA;
        case 102:
            return GDSCGETFRDRANKLIST;
        case 103:
            return GDSCGETGAMERANKLIST;
        case 104:
            return GDSCRCMDFRD;
        case 105:
            return GDSCRCMDRELATEDFRD;
        }
        return null;
    }

    private GameDataCmd(int __v)
    {
        __value = __v;
    }

    /** @hidden */
    public void __write(IceInternal.BasicStream __os)
    {
        // 105 is the largest enumerator value, passed to the stream as the bound for encoding the
        // enumerator.
        __os.writeEnum(__value, 105);
    }

    /** @hidden */
    public static GameDataCmd __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(105);
        return __validate(__v);
    }

    /** @hidden */
    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(__value, 105);
    }

    /** @hidden */
    public static GameDataCmd ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(105);
        return __validate(__v);
    }

    /**
     * Turns an unknown code into an exception. For example, reading 106 throws MarshalException
     * with "enumerator value 106 is out of range".
     */
    private static GameDataCmd __validate(int __v)
    {
        GameDataCmd __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }
        return __e;
    }

    private final int __value;
}
