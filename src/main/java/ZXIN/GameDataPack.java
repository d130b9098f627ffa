/*
 * Packs a GameDataOpHead with an opaque byte body. It writes the head first and then the bytes
 * through ByteSeqHelper, and reads them back in the same order. Reading replaces head with a new
 * object, so a bad command in the stream raises an exception before the body is read. equals
 * compares the head by value and the body by contents.
 */
package ZXIN;

public class GameDataPack implements java.lang.Cloneable, java.io.Serializable
{
    public GameDataOpHead head;

    public byte[] data;

    public GameDataPack()
    {
    }

    public GameDataPack(GameDataOpHead head, byte[] data)
    {
        this.head = head;
        this.data = data;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GameDataPack _r = null;
        if(rhs instanceof GameDataPack)
        {
            _r = (GameDataPack)rhs;
        }

        if(_r != null)
        {
            // Heads match when they are the same reference (both null included) or equal field by
            // field.
            if(head != _r.head && (head == null || _r.head == null || !head.equals(_r.head)))
            {
                return false;
            }
            if(!java.util.Arrays.equals(data, _r.data))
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
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GameDataPack");
        __h = IceInternal.HashUtil.hashAdd(__h, head);
        __h = IceInternal.HashUtil.hashAdd(__h, data);
        return __h;
    }

    /**
     * The clone shares the original's head object and byte array, because Object.clone copies only
     * references.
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
            assert false; // impossible
        }
        return o;
    }

    public void __write(IceInternal.BasicStream __os)
    {
        // head must be non-null, and its gameCmd must be set, for this write to succeed.
        head.__write(__os);
        ByteSeqHelper.write(__os, data);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        head = new GameDataOpHead();
        head.__read(__is);
        data = ByteSeqHelper.read(__is);
    }

    /** @hidden */
    public void ice_write(Ice.OutputStream __outS)
    {
        head.ice_write(__outS);
        ByteSeqHelper.write(__outS, data);
    }

    /** @hidden */
    public void ice_read(Ice.InputStream __inS)
    {
        head = new GameDataOpHead();
        head.ice_read(__inS);
        data = ByteSeqHelper.read(__inS);
    }

    public static final long serialVersionUID = -112840463L;
}
