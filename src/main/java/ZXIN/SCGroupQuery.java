/*
 * Holds an array of GroupInfo and a string named md5Str. It encodes the array through
 * GroupInfoSeqHelper and then the string, in that order on both stream APIs. equals compares the
 * array element by element and the string by content. hashCode mixes the type id string and both
 * fields starting from 5381. clone is shallow, so copies share the array.
 */
package ZXIN;

public class SCGroupQuery implements Cloneable, java.io.Serializable
{
    public GroupInfo[] grpInfoList;

    public String md5Str;

    public SCGroupQuery()
    {
    }

    public SCGroupQuery(GroupInfo[] grpInfoList, String md5Str)
    {
        this.grpInfoList = grpInfoList;
        this.md5Str = md5Str;
    }

    @Override
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        SCGroupQuery _r = null;
        if(rhs instanceof SCGroupQuery)
        {
            _r = (SCGroupQuery)rhs;
        }

        if(_r != null)
        {
            // Two null arrays count as equal; otherwise same length and pairwise-equal elements.
            if(!java.util.Arrays.equals(grpInfoList, _r.grpInfoList))
            {
                return false;
            }
            // Both null is equal, one null is not, otherwise String.equals compares the text.
            if(md5Str != _r.md5Str && (md5Str == null || _r.md5Str == null || !md5Str.equals(_r.md5Str)))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::SCGroupQuery");
        __h = IceInternal.HashUtil.hashAdd(__h, grpInfoList);
        __h = IceInternal.HashUtil.hashAdd(__h, md5Str);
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
        GroupInfoSeqHelper.write(__os, grpInfoList);
        // md5Str comes after the list, and both read methods expect it there.
        __os.writeString(md5Str);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        grpInfoList = GroupInfoSeqHelper.read(__is);
        md5Str = __is.readString();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        GroupInfoSeqHelper.write(__outS, grpInfoList);
        __outS.writeString(md5Str);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        // Both fields are replaced with freshly decoded values.
        grpInfoList = GroupInfoSeqHelper.read(__inS);
        md5Str = __inS.readString();
    }

    public static final long serialVersionUID = -996578997L;
}
