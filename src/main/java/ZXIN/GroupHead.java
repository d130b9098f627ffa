/*
 * Holds the header carried with each group message: the action code, version, group id, sequence
 * position, and a result code with text. Fields are public and also exposed through getters and
 * setters, equals and hashCode compare every field, and clone makes a shallow copy. Two parallel
 * pairs of methods marshal the fields in one fixed order, one pair for IceInternal.BasicStream and
 * one for the Ice.OutputStream/InputStream API. A reader must consume the fields in the same order
 * a writer produced them.
 */
package ZXIN;

/**
 * 群通信包头
 * 
 *
 */

public class GroupHead implements Cloneable, java.io.Serializable
{
	/**
	 * 群动作码（请求动作码+100时，则为响应的动作码）
	 */
    public GroupCmd grpCmd;

    /**
     * cs版本
     */
    public short version;

    /**
     * 群号 
     */
    public long grpId;
    
    /**
     * 序列号
     */
    public int seqNo = 1;

    /**
     *  连续序列个数
     */
    public int seqCnt = 1;

    /**
     * 错误码或者返回码 
     */
    public int retCode = 0;

    /**
     * 错误或返回描述 
     */
    public String retString = "";

    /**
     * Leaves grpCmd null and version and grpId zero, while seqNo and seqCnt start at 1, retCode at
     * 0 and retString empty; grpCmd must be set before either write method, which calls through
     * it.
     */
    public GroupHead()
    {
    }

    public GroupHead(GroupCmd grpCmd, short version, long grpId, int seqNo, int seqCnt, int retCode, String retString)
    {
        this.grpCmd = grpCmd;
        this.version = version;
        this.grpId = grpId;
        this.seqNo = seqNo;
        this.seqCnt = seqCnt;
        this.retCode = retCode;
        this.retString = retString;
    }

    /**
     * Reference fields are compared null-tolerantly, so two nulls match and one null does not; the
     * primitive fields compare by value.
     */
    @Override
    public boolean
    equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        GroupHead _r = null;
        if(rhs instanceof GroupHead)
        {
            _r = (GroupHead)rhs;
        }

        if(_r != null)
        {
            if(grpCmd != _r.grpCmd && (grpCmd == null || _r.grpCmd == null || !grpCmd.equals(_r.grpCmd)))
            {
                return false;
            }
            if(version != _r.version)
            {
                return false;
            }
            if(grpId != _r.grpId)
            {
                return false;
            }
            if(seqNo != _r.seqNo)
            {
                return false;
            }
            if(seqCnt != _r.seqCnt)
            {
                return false;
            }
            if(retCode != _r.retCode)
            {
                return false;
            }
            if(retString != _r.retString && (retString == null || _r.retString == null || !retString.equals(_r.retString)))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int
    hashCode()
    {
        // Seeds with 5381, folds in the type id first, then each field in declaration order, so
        // the hash covers the same fields equals compares.
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::GroupHead");
        __h = IceInternal.HashUtil.hashAdd(__h, grpCmd);
        __h = IceInternal.HashUtil.hashAdd(__h, version);
        __h = IceInternal.HashUtil.hashAdd(__h, grpId);
        __h = IceInternal.HashUtil.hashAdd(__h, seqNo);
        __h = IceInternal.HashUtil.hashAdd(__h, seqCnt);
        __h = IceInternal.HashUtil.hashAdd(__h, retCode);
        __h = IceInternal.HashUtil.hashAdd(__h, retString);
        return __h;
    }

    @Override
    public java.lang.Object
    clone()
    {
        java.lang.Object o = null;
        try
        {
            // Object.clone copies field values; since every field is a primitive, an enum or a
            // String, the shallow copy leaves nothing mutable shared.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // should not happen
        }
        return o;
    }

    public void
    __write(IceInternal.BasicStream __os)
    {
        // Write order is fixed as action code, version, group id, seqNo, seqCnt, retCode,
        // retString; __read and both Ice stream methods use the same sequence.
        grpCmd.__write(__os);
        __os.writeShort(version);
        __os.writeLong(grpId);
        __os.writeInt(seqNo);
        __os.writeInt(seqCnt);
        __os.writeInt(retCode);
        __os.writeString(retString);
    }

    public void
    __read(IceInternal.BasicStream __is)
    {
        // Throws MarshalException through GroupCmd.__read if the code has no constant, and the
        // later fields are then left unread.
        grpCmd = GroupCmd.__read(__is);
        version = __is.readShort();
        grpId = __is.readLong();
        seqNo = __is.readInt();
        seqCnt = __is.readInt();
        retCode = __is.readInt();
        retString = __is.readString();
    }

    public void
    ice_write(Ice.OutputStream __outS)
    {
        grpCmd.ice_write(__outS);
        __outS.writeShort(version);
        __outS.writeLong(grpId);
        __outS.writeInt(seqNo);
        __outS.writeInt(seqCnt);
        __outS.writeInt(retCode);
        __outS.writeString(retString);
    }

    public void
    ice_read(Ice.InputStream __inS)
    {
        grpCmd = GroupCmd.ice_read(__inS);
        version = __inS.readShort();
        grpId = __inS.readLong();
        seqNo = __inS.readInt();
        seqCnt = __inS.readInt();
        retCode = __inS.readInt();
        retString = __inS.readString();
    }

	public GroupCmd getGrpCmd() {
		return grpCmd;
	}

	public void setGrpCmd(GroupCmd grpCmd) {
		this.grpCmd = grpCmd;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public long getGrpId() {
		return grpId;
	}

	public void setGrpId(long grpId) {
		this.grpId = grpId;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public int getSeqCnt() {
		return seqCnt;
	}

	public void setSeqCnt(int seqCnt) {
		this.seqCnt = seqCnt;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetString() {
		return retString;
	}

	public void setRetString(String retString) {
		this.retString = retString;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "GroupHead [grpCmd=" + grpCmd + ", version=" + version
				+ ", grpId=" + grpId + ", seqNo=" + seqNo + ", seqCnt="
				+ seqCnt + ", retCode=" + retCode + ", retString=" + retString
				+ "]";
	}

	/**
	 * Fixed identifier for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	public static final long serialVersionUID = -1262784125L;

}
