/*
 * Carries one network packet, made of a user ID, a sequence number, a command, an encoding byte
 * and raw head and body bytes. It marshals these in that field order through either BasicStream or
 * the public stream API. equals compares the byte arrays by content, and clone is shallow, so a
 * copy shares head and body with the original.
 */
package ZXIN;

/**
 * 网络用包，通信包的基本格式
 */
public class Package implements Cloneable, java.io.Serializable {
	/**
	 * All fields keep Java defaults, so command, head and body start null; command must be set
	 * before writing because the write methods call methods on it.
	 */
	public Package() {
	}

	public Package(
			final long uuid, // 用户ID
			final int seqNo, // 序列号
			final CMD command, // 命令代码
			final byte encodeType, // 数据加密方式
			final byte[] head, // 包头
			final byte[] body) // 包体
	{
		this.uuid = uuid;
		this.seqNo = seqNo;
		this.command = command;
		this.encodeType = encodeType;
		// Stores the caller's arrays without copying them, so later changes to those arrays show
		// through this packet.
		this.head = head;
		this.body = body;
	}

	@Override
	public boolean equals(final java.lang.Object rhs) {
		if (this == rhs) {
			return true;
		}
		Package _r = null;
		if (rhs instanceof Package) {
			_r = (Package) rhs;
		}

		if (_r != null) {
			if (uuid != _r.uuid) {
				return false;
			}
			if (seqNo != _r.seqNo) {
				return false;
			}
			if (command != _r.command && (command == null || _r.command == null || !command.equals(_r.command))) {
				return false;
			}
			if (encodeType != _r.encodeType) {
				return false;
			}
			// Arrays.equals compares contents, so two packets holding distinct but identical byte
			// arrays are equal; two null arrays also match.
			if (!java.util.Arrays.equals(head, _r.head)) {
				return false;
			}
			if (!java.util.Arrays.equals(body, _r.body)) {
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		int __h = 5381;
		__h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::Package");
		__h = IceInternal.HashUtil.hashAdd(__h, uuid);
		__h = IceInternal.HashUtil.hashAdd(__h, seqNo);
		__h = IceInternal.HashUtil.hashAdd(__h, command);
		__h = IceInternal.HashUtil.hashAdd(__h, encodeType);
		__h = IceInternal.HashUtil.hashAdd(__h, head);
		__h = IceInternal.HashUtil.hashAdd(__h, body);
		return __h;
	}

	@Override
	public java.lang.Object clone() {
		java.lang.Object o = null;
		try {
			o = super.clone();
		} catch (final CloneNotSupportedException ex) {
			assert false; // 不应该发生
		}
		return o;
	}

	/**
	 * Head and body go last, each through ByteSeqHelper; __read must consume the fields in exactly
	 * this sequence.
	 */
	public void __write(final IceInternal.BasicStream __os) {
		__os.writeLong(uuid);
		__os.writeInt(seqNo);
		command.__write(__os);
		__os.writeByte(encodeType);
		ByteSeqHelper.write(__os, head);
		ByteSeqHelper.write(__os, body);
	}

	public void __read(final IceInternal.BasicStream __is) {
		uuid = __is.readLong();
		seqNo = __is.readInt();
		command = CMD.__read(__is);
		encodeType = __is.readByte();
		head = ByteSeqHelper.read(__is);
		body = ByteSeqHelper.read(__is);
	}

	public void ice_write(final Ice.OutputStream __outS) {
		__outS.writeLong(uuid);
		__outS.writeInt(seqNo);
		command.ice_write(__outS);
		__outS.writeByte(encodeType);
		ByteSeqHelper.write(__outS, head);
		ByteSeqHelper.write(__outS, body);
	}

	public void ice_read(final Ice.InputStream __inS) {
		uuid = __inS.readLong();
		seqNo = __inS.readInt();
		command = CMD.ice_read(__inS);
		encodeType = __inS.readByte();
		head = ByteSeqHelper.read(__inS);
		body = ByteSeqHelper.read(__inS);
	}

	@Override
	public String toString() {
		// Leaves out the head and body contents.
		return "Package [uuid=" + uuid + ", seqNo=" + seqNo + ", command=" + command + ", encodeType=" + encodeType + "]";
	}

	public long uuid; // 用户ID
	public int seqNo; // 序列号
	public CMD command; // 命令代码
	public byte encodeType; // 数据加密方式
	public byte[] head; // 包头
	public byte[] body; // 包体

	public static final long serialVersionUID = 1700237886L;
}
