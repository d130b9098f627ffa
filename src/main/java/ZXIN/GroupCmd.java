/*
 * Lists the group action codes exchanged between client and server: values 1 to 12 are client
 * requests and 101 to 112 the matching responses. Each constant carries its wire number, and
 * valueOf maps a number back by an explicit switch. The read methods pass that result through
 * validate, so a number with no constant, such as 13 or 100, throws a MarshalException rather than
 * yielding null. Both stream APIs encode the same integer.
 */
package ZXIN;

/**
 * 枚举：请求群动作码,返回群动作码在其基础上+100 这是客户端请求时的动作码
 * 响应的动作码是请求动作码在其基础上+100
 * 
 *
 */

public enum GroupCmd implements java.io.Serializable
{
    GROUPCSCREATE(1),

    GROUPCSREMOVE(2),

    GROUPCSINVITE(3),

    GROUPCSEXIT(4),

    GROUPCSSHIELD(5),

    GROUPCSQUERY(6),

    GROUPCSQUERYSINGLE(7),

    GROUPCSRENAME(8),

    GROUPCSJOIN(9),

    GROUPCSQUERYMUTI(10),

    GROUPCSKICK(11),

    GROUPCSCHGIMG(12),

    /**
     * First response code: GROUPCSCREATE(1) plus 100 gives 101, and every later pair keeps that
     * offset, e.g. GROUPCSJOIN(9) pairs with GROUPSCJOIN(109).
     */
    GROUPSCCREATE(101),

    GROUPSCREMOVE(102),

    GROUPSCINVITE(103),

    GROUPSCEXIT(104),

    GROUPSCSHIELD(105),

    GROUPSCQUERY(106),

    GROUPSCQUERYSINGLE(107),

    GROUPSCRENAME(108),

    GROUPSCJOIN(109),

    GROUPSCQUERYMUTI(110),

    GROUPSCKICK(111),

    GROUPSCCHGIMG(112);

    @SuppressWarnings("unused")
	private final int value;

    public int
    value()
    {
        return value;
    }

    /**
     * Returns null, not an exception, for numbers with no constant; callers that need a failure go
     * through validate.
     */
    public static GroupCmd
    valueOf(int v)
    {
        GroupCmd __e;
        switch(v)
        {
        case 1:
            __e = GROUPCSCREATE;
            break;
        case 2:
            __e = GROUPCSREMOVE;
            break;
        case 3:
            __e = GROUPCSINVITE;
            break;
        case 4:
            __e = GROUPCSEXIT;
            break;
        case 5:
            __e = GROUPCSSHIELD;
            break;
        case 6:
            __e = GROUPCSQUERY;
            break;
        case 7:
            __e = GROUPCSQUERYSINGLE;
            break;
        case 8:
            __e = GROUPCSRENAME;
            break;
        case 9:
            __e = GROUPCSJOIN;
            break;
        case 10:
            __e = GROUPCSQUERYMUTI;
            break;
        case 11:
            __e = GROUPCSKICK;
            break;
        case 12:
            __e = GROUPCSCHGIMG;
            break;
        case 101:
            __e = GROUPSCCREATE;
            break;
        case 102:
            __e = GROUPSCREMOVE;
            break;
        case 103:
            __e = GROUPSCINVITE;
            break;
        case 104:
            __e = GROUPSCEXIT;
            break;
        case 105:
            __e = GROUPSCSHIELD;
            break;
        case 106:
            __e = GROUPSCQUERY;
            break;
        case 107:
            __e = GROUPSCQUERYSINGLE;
            break;
        case 108:
            __e = GROUPSCRENAME;
            break;
        case 109:
            __e = GROUPSCJOIN;
            break;
        case 110:
            __e = GROUPSCQUERYMUTI;
            break;
        case 111:
            __e = GROUPSCKICK;
            break;
        case 112:
            __e = GROUPSCCHGIMG;
            break;
        default:
            __e = null;
            break;
        }
        return __e;
    }

    private GroupCmd(int v)
    {
        value = v;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // 112 is the largest enumerator value, passed so the stream can bound the encoded integer;
        // it must grow if a larger code is added.
        __os.writeEnum(value(), 112);
    }

    public static GroupCmd
    __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readEnum(112);
        return validate(__v);
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        __outS.writeEnum(value(), 112);
    }

    public static GroupCmd
    ice_read(Ice.InputStream __inS)
    {
        int __v = __inS.readEnum(112);
        return validate(__v);
    }

    /**
     * Shared by both read paths: a wire value of 50 falls in the gap between 12 and 101, valueOf
     * returns null, and the exception message names 50.
     */
    private static GroupCmd
    validate(int v)
    {
        GroupCmd __e = valueOf(v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + v + " is out of range");
        }
        return __e;
    }
}
