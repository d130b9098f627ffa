/*
 * Holds two long indices, bgnIdx and endIdx, with value equality, hashing, shallow cloning and
 * marshal methods for both Ice stream APIs. Each write sends bgnIdx then endIdx as 8-byte longs,
 * and each read restores them in that order, so both sides must keep the same order.
 */
package ZXIN;

public class CSAckMsg implements java.lang.Cloneable, java.io.Serializable
{
    public long bgnIdx;

    public long endIdx;

    public CSAckMsg()
    {
    }

    public CSAckMsg(long bgnIdx, long endIdx)
    {
        this.bgnIdx = bgnIdx;
        this.endIdx = endIdx;
    }

    /**
     * Equal only to this same object or to another CSAckMsg with both indices the same; a null or
     * foreign-typed argument fails the instanceof test and gives false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSAckMsg _r = null;
        if(rhs instanceof CSAckMsg)
        {
            _r = (CSAckMsg)rhs;
        }

        if(_r != null)
        {
            if(bgnIdx != _r.bgnIdx)
            {
                return false;
            }
            if(endIdx != _r.endIdx)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Seeds 5381 and mixes in the type id string before the fields, so the type id takes part
        // in the hash as well as the two indices.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSAckMsg");
        __h = IceInternal.HashUtil.hashAdd(__h, bgnIdx);
        __h = IceInternal.HashUtil.hashAdd(__h, endIdx);
        return __h;
    }

    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Object.clone copies both primitive fields; the catch cannot run because the class
            // implements Cloneable.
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
        __os.writeLong(bgnIdx);
        __os.writeLong(endIdx);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        bgnIdx = __is.readLong();
        endIdx = __is.readLong();
    }

    public void ice_write(Ice.OutputStream outS)
    {
        outS.writeLong(bgnIdx);
        outS.writeLong(endIdx);
    }

    public void ice_read(Ice.InputStream inS)
    {
        bgnIdx = inS.readLong();
        endIdx = inS.readLong();
    }

    public static final long serialVersionUID = 1312037738L;
}
