/*
 * Carries the header of a relation-list operation: a RelationListCmd, a version, a return code
 * with its text, and two int flag fields. Values move in and out of Ice streams through two
 * matching method pairs, one for IceInternal.BasicStream and one for Ice.OutputStream/InputStream.
 * Each pair writes and reads the six fields in the same fixed order. equals and hashCode cover all
 * six fields, and clone makes a shallow copy.
 */
package ZXIN;

public class RelationListOpHead implements Cloneable, java.io.Serializable
{
    /**
     * Encoded first. It must be non-null before any write, because both write methods call a
     * method on it.
     */
    public RelationListCmd command;

    public short version;

    public int retCode;

    public String retStr;

    public int msgSrcFlags;

    public int flags;

    /**
     * Leaves command null and version 0, but sets retStr to an empty string rather than null.
     */
    public RelationListOpHead()
    {
        this.retCode = 0;
        this.retStr = "";
        this.msgSrcFlags = 0;
        this.flags = 0;
    }

    public RelationListOpHead(RelationListCmd command, short version, int retCode, String retStr, int msgSrcFlags, int flags)
    {
        this.command = command;
        this.version = version;
        this.retCode = retCode;
        this.retStr = retStr;
        this.msgSrcFlags = msgSrcFlags;
        this.flags = flags;
    }

    @Override
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        RelationListOpHead _r = null;
        if(rhs instanceof RelationListOpHead)
        {
            _r = (RelationListOpHead)rhs;
        }

        if(_r != null)
        {
            // The reference check comes first, so two null commands count as equal; if only one is
            // null the heads differ; otherwise RelationListCmd.equals decides.
            if(command != _r.command && (command == null || _r.command == null || !command.equals(_r.command)))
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
            // Same null rule as for command: both null is equal, one null is not, otherwise
            // String.equals compares the text.
            if(retStr != _r.retStr && (retStr == null || _r.retStr == null || !retStr.equals(_r.retStr)))
            {
                return false;
            }
            if(msgSrcFlags != _r.msgSrcFlags)
            {
                return false;
            }
            if(flags != _r.flags)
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
        // Starts from 5381, mixes in the type id string, then each field in declaration order. The
        // fields are the ones equals compares, so heads that are equal get equal hashes.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::RelationListOpHead");
        __h = IceInternal.HashUtil.hashAdd(__h, command);
        __h = IceInternal.HashUtil.hashAdd(__h, version);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retStr);
        __h = IceInternal.HashUtil.hashAdd(__h, msgSrcFlags);
        __h = IceInternal.HashUtil.hashAdd(__h, flags);
        return __h;
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Object.clone copies field references, so the copy shares the same command object and
            // retStr string.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    /**
     * This order is the wire layout, and __read and both ice_ methods follow it exactly. If any
     * one of them changes order, every later field is decoded from the wrong bytes. For example,
     * version goes out as a 2-byte short directly after the command.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        command.__write(__os);
        __os.writeShort(version);
        __os.writeInt(retCode);
        __os.writeString(retStr);
        __os.writeInt(msgSrcFlags);
        __os.writeInt(flags);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        // command is replaced by a freshly decoded value, not filled in place.
        command = RelationListCmd.__read(__is);
        version = __is.readShort();
        retCode = __is.readInt();
        retStr = __is.readString();
        msgSrcFlags = __is.readInt();
        flags = __is.readInt();
    }

    public void ice_write(Ice.OutputStream __outS)
    {
        // Same layout as __write, on the Ice.OutputStream API.
        command.ice_write(__outS);
        __outS.writeShort(version);
        __outS.writeInt(retCode);
        __outS.writeString(retStr);
        __outS.writeInt(msgSrcFlags);
        __outS.writeInt(flags);
    }

    public void ice_read(Ice.InputStream __inS)
    {
        command = RelationListCmd.ice_read(__inS);
        version = __inS.readShort();
        retCode = __inS.readInt();
        retStr = __inS.readString();
        msgSrcFlags = __inS.readInt();
        flags = __inS.readInt();
    }

    public static final long serialVersionUID = 1737276259L;
}
