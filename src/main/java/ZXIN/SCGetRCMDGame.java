/*
 * Wraps a long array named userIds and encodes it through LongSeqHelper. The BasicStream methods
 * and the Ice.OutputStream/InputStream methods do the same thing. equals compares the arrays value
 * by value, hashCode mixes the type id string and the array starting from 5381, and clone is
 * shallow, so copies share one array.
 */
package ZXIN;

public class SCGetRCMDGame implements Cloneable, java.io.Serializable
{
    public long[] userIds;

    public SCGetRCMDGame()
    {
    }

    public SCGetRCMDGame(long[] userIds)
    {
        this.userIds = userIds;
    }

    @Override
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCGetRCMDGame _r = null;
        if(rhs instanceof SCGetRCMDGame)
        {
            _r = (SCGetRCMDGame)rhs;
        }

        if(_r != null)
        {
            // Order matters here: {1, 2} equals {1, 2} but not {2, 1}. Two null arrays are equal.
            if(!java.util.Arrays.equals(userIds, _r.userIds))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGetRCMDGame");
        __h = IceInternal.HashUtil.hashAdd(__h, userIds);
        return __h;
    }

    @Override
    public Object clone()
    {
        Object o = null;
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

    public void __write(IceInternal.BasicStream __os)
    {
        LongSeqHelper.write(__os, userIds);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // The decoded array replaces the field outright.
        userIds = LongSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        LongSeqHelper.write(__outS, userIds);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        userIds = LongSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 1314019574L;
}
