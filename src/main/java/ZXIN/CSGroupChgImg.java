/*
 * Pairs a group id with a byte array of image data as an Ice struct. It gives value equality,
 * hashing and shallow cloning, and its stream methods send the long before the byte sequence.
 */
package ZXIN;

public class CSGroupChgImg implements Cloneable, java.io.Serializable
{
    public long grpId;

    /**
     * equals compares this array by content, but clone copies only the reference, so a clone
     * shares the array with its source.
     */
    public byte[] imgData;

    public CSGroupChgImg()
    {
    }

    public CSGroupChgImg(long grpId, byte[] imgData)
    {
        this.grpId = grpId;
        this.imgData = imgData;
    }

    /**
     * Returns false for null or another type; imgData arrays match when both are null or hold the
     * same bytes in the same order, per Arrays.equals.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSGroupChgImg _r = null;
        if(rhs instanceof CSGroupChgImg)
        {
            _r = (CSGroupChgImg)rhs;
        }

        if(_r != null)
        {
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(!java.util.Arrays.equals(imgData, _r.imgData))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSGroupChgImg");
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, imgData);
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

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeLong(grpId);
        // Written through ByteSeqHelper after grpId, and both read methods read it back with the
        // same helper in the same position, so all four methods must stay in step.
        ZXIN.ByteSeqHelper.write(__os, imgData);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        grpId = __is.readLong();
        imgData = ZXIN.ByteSeqHelper.read(__is);
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        __outS.writeLong(grpId);
        ZXIN.ByteSeqHelper.write(__outS, imgData);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        grpId = __inS.readLong();
        imgData = ZXIN.ByteSeqHelper.read(__inS);
    }

    static public final long serialVersionUID = 1908360021L;
}
