/*
 * Wraps a single array of UserGameDetailData and moves it through Ice streams with
 * DetailDataSeqHelper. The BasicStream and Ice.OutputStream/InputStream methods do the same thing.
 * equals compares the array element by element, and hashCode mixes the type id string and the
 * array into a hash that starts at 5381. clone is shallow, so a copy shares the array.
 */
package ZXIN;

public class SCGetRCMDFrd implements Cloneable, java.io.Serializable
{
    public UserGameDetailData[] userDataSeq;

    public SCGetRCMDFrd()
    {
    }

    public SCGetRCMDFrd(UserGameDetailData[] userDataSeq)
    {
        this.userDataSeq = userDataSeq;
    }

    @Override
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCGetRCMDFrd _r = null;
        if(rhs instanceof SCGetRCMDFrd)
        {
            _r = (SCGetRCMDFrd)rhs;
        }

        if(_r != null)
        {
            // Arrays.equals: both null is equal, one null is not, otherwise same length with
            // pairwise-equal elements.
            if(!java.util.Arrays.equals(userDataSeq, _r.userDataSeq))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGetRCMDFrd");
        __h = IceInternal.HashUtil.hashAdd(__h, userDataSeq);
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
        DetailDataSeqHelper.write(__os, userDataSeq);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // The field is replaced by the array the helper returns; no earlier array is reused.
        userDataSeq = DetailDataSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        DetailDataSeqHelper.write(__outS, userDataSeq);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        userDataSeq = DetailDataSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = 1593738881L;
}
