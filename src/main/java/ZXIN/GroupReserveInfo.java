/*
 * Carries four opaque byte arrays and writes and reads them in declaration order through
 * ByteSeqHelper, over either BasicStream or the public Ice streams. Equality compares the arrays
 * by content. Hashing mixes the type id string with each array. clone leaves the copy sharing the
 * arrays with the original.
 */
package ZXIN;

/** 群预留信息 */
public class GroupReserveInfo implements java.lang.Cloneable, java.io.Serializable
{
    public byte[] grpReserve1;

    public byte[] grpReserve2;

    public byte[] grpReserve3;

    public byte[] grpReserve;

    public GroupReserveInfo()
    {
    }

    /**
     * Arrays are kept by reference, so later edits by the caller change what this object writes.
     */
    public GroupReserveInfo(byte[] grpReserve1, byte[] grpReserve2, byte[] grpReserve3, byte[] grpReserve)
    {
        this.grpReserve1 = grpReserve1;
        this.grpReserve2 = grpReserve2;
        this.grpReserve3 = grpReserve3;
        this.grpReserve = grpReserve;
    }

    /**
     * Each pair is compared with Arrays.equals. Two nulls match, and null against an empty array
     * does not. Otherwise contents decide, so a separate {1,2} equals {1,2}.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if (this == rhs)
        {
            return true;
        }
        GroupReserveInfo _r = null;
        if (rhs instanceof GroupReserveInfo)
        {
            _r = (GroupReserveInfo) rhs;
        }

        if (_r != null)
        {
            if (!java.util.Arrays.equals(grpReserve1, _r.grpReserve1))
            {
                return false;
            }
            if (!java.util.Arrays.equals(grpReserve2, _r.grpReserve2))
            {
                return false;
            }
            if (!java.util.Arrays.equals(grpReserve3, _r.grpReserve3))
            {
                return false;
            }
            if (!java.util.Arrays.equals(grpReserve, _r.grpReserve))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Seeds with 5381 and the type id string, then adds the four arrays in declaration order.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupReserveInfo");
        __h = IceInternal.HashUtil.hashAdd(__h, grpReserve1);
        __h = IceInternal.HashUtil.hashAdd(__h, grpReserve2);
        __h = IceInternal.HashUtil.hashAdd(__h, grpReserve3);
        __h = IceInternal.HashUtil.hashAdd(__h, grpReserve);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Shallow copy: both objects share the same four arrays, so a byte changed in one
            // shows in the other.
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
        // Order must match the readers. Because all four fields are byte arrays, swapping two
        // lines would load one field's bytes into another without any error.
        ByteSeqHelper.write(__os, this.grpReserve1);
        ByteSeqHelper.write(__os, this.grpReserve2);
        ByteSeqHelper.write(__os, this.grpReserve3);
        ByteSeqHelper.write(__os, this.grpReserve);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // Reads back in the same order __write used, replacing each array with a new one from the
        // stream.
        this.grpReserve1 = ByteSeqHelper.read(__is);
        this.grpReserve2 = ByteSeqHelper.read(__is);
        this.grpReserve3 = ByteSeqHelper.read(__is);
        this.grpReserve = ByteSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        ByteSeqHelper.write(__outS, this.grpReserve1);
        ByteSeqHelper.write(__outS, this.grpReserve2);
        ByteSeqHelper.write(__outS, this.grpReserve3);
        ByteSeqHelper.write(__outS, this.grpReserve);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        // Mirrors ice_write's order exactly for the same reason.
        this.grpReserve1 = ByteSeqHelper.read(__inS);
        this.grpReserve2 = ByteSeqHelper.read(__inS);
        this.grpReserve3 = ByteSeqHelper.read(__inS);
        this.grpReserve = ByteSeqHelper.read(__inS);
    }

    /**
     * Changing this value makes earlier Java-serialized GroupReserveInfo objects unreadable.
     */
    public static final long serialVersionUID = -932709937L;
}
