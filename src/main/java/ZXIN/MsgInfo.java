/*
 * Holds one message's metadata and copies it to and from Ice streams field by field.
 * __write/__read serve BasicStream and ice_write/ice_read serve the public stream API, and both
 * pairs use the same field order. equals and hashCode cover all eight fields, and clone gives a
 * shallow copy.
 */
package ZXIN;

public class MsgInfo implements Cloneable, java.io.Serializable {

	/**
	 * Leaves type, fromId and toId null, so they must be set before any write method is called,
	 * because those methods call methods on them.
	 */
	public MsgInfo() {
		this.groupId = 0;
		this.msgFlags = 0;
		this.expireTimeLen = 0;
	}

	public MsgInfo(
			final MSGTYPE type, // 消息类型
			final long msgId, // 消息ID
			final long sendTime, // 发送时间
			final IdInfo fromId, // 发送消息的ID
			final IdInfo toId, // 发给谁的消息ID
			final long groupId, // 帮会ID
			final int msgFlags, // 消息相关的标记
			final int expireTimeLen) // 消息有效期限
	{
		this.type = type;
		this.msgId = msgId;
		this.sendTime = sendTime;
		this.fromId = fromId;
		this.toId = toId;
		this.groupId = groupId;
		this.msgFlags = msgFlags;
		this.expireTimeLen = expireTimeLen;
	}

	@Override
	public boolean equals(final java.lang.Object rhs) {
		if (this == rhs) {
			return true;
		}
		MsgInfo _r = null;
		if (rhs instanceof MsgInfo) {
			_r = (MsgInfo) rhs;
		}

		if (_r != null) {
			// Reference fields match when both are null or when they are equal, so two null types
			// count as equal.
			if (type != _r.type && (type == null || _r.type == null || !type.equals(_r.type))) {
				return false;
			}
			if (msgId != _r.msgId) {
				return false;
			}
			if (sendTime != _r.sendTime) {
				return false;
			}
			if (fromId != _r.fromId && (fromId == null || _r.fromId == null || !fromId.equals(_r.fromId))) {
				return false;
			}
			if (toId != _r.toId && (toId == null || _r.toId == null || !toId.equals(_r.toId))) {
				return false;
			}
			if (groupId != _r.groupId) {
				return false;
			}
			if (msgFlags != _r.msgFlags) {
				return false;
			}
			if (expireTimeLen != _r.expireTimeLen) {
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Mixes a fixed seed and the type name with each field in the order equals checks them, so
		// equal objects get equal hashes.
		int __h = 5381;
		__h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::MsgInfo");
		__h = IceInternal.HashUtil.hashAdd(__h, type);
		__h = IceInternal.HashUtil.hashAdd(__h, msgId);
		__h = IceInternal.HashUtil.hashAdd(__h, sendTime);
		__h = IceInternal.HashUtil.hashAdd(__h, fromId);
		__h = IceInternal.HashUtil.hashAdd(__h, toId);
		__h = IceInternal.HashUtil.hashAdd(__h, groupId);
		__h = IceInternal.HashUtil.hashAdd(__h, msgFlags);
		__h = IceInternal.HashUtil.hashAdd(__h, expireTimeLen);
		return __h;
	}

	@Override
	public java.lang.Object clone() {
		java.lang.Object o = null;
		try {
			// Object.clone copies field values only, so the copy shares its fromId and toId
			// objects with this one.
			o = super.clone();
		} catch (final CloneNotSupportedException ex) {
			assert false; // 不应该发生
		}
		return o;
	}

	/**
	 * This order is the wire format and must match __read exactly; if one side swaps two fields,
	 * every later field is decoded from the wrong bytes.
	 */
	public void __write(final IceInternal.BasicStream __os) {
		type.__write(__os);
		__os.writeLong(msgId);
		__os.writeLong(sendTime);
		fromId.__write(__os);
		toId.__write(__os);
		__os.writeLong(groupId);
		__os.writeInt(msgFlags);
		__os.writeInt(expireTimeLen);
	}

	public void __read(final IceInternal.BasicStream __is) {
		type = MSGTYPE.__read(__is);
		msgId = __is.readLong();
		sendTime = __is.readLong();
		// The reader fills fresh IdInfo objects rather than the existing ones, so a clone that
		// shares the old instances is left unchanged.
		fromId = new IdInfo();
		fromId.__read(__is);
		toId = new IdInfo();
		toId.__read(__is);
		groupId = __is.readLong();
		msgFlags = __is.readInt();
		expireTimeLen = __is.readInt();
	}

	public void ice_write(final Ice.OutputStream __outS) {
		type.ice_write(__outS);
		__outS.writeLong(msgId);
		__outS.writeLong(sendTime);
		fromId.ice_write(__outS);
		toId.ice_write(__outS);
		__outS.writeLong(groupId);
		__outS.writeInt(msgFlags);
		__outS.writeInt(expireTimeLen);
	}

	/**
	 * Reads in the same order ice_write writes; an unknown type number throws Ice.MarshalException
	 * before any later field is read.
	 */
	public void ice_read(final Ice.InputStream __inS) {
		type = MSGTYPE.ice_read(__inS);
		msgId = __inS.readLong();
		sendTime = __inS.readLong();
		fromId = new IdInfo();
		fromId.ice_read(__inS);
		toId = new IdInfo();
		toId.ice_read(__inS);
		groupId = __inS.readLong();
		msgFlags = __inS.readInt();
		expireTimeLen = __inS.readInt();
	}

	@Override
	public String toString() {
		// Prints every field except expireTimeLen.
		return "MsgInfo [type=" + type + ", msgId=" + msgId + ", sendTime=" + sendTime + ", fromId=" + fromId + ", toId=" + toId + ", groupId=" + groupId
				+ ", msgFlags=" + msgFlags + "]";
	}

	public MSGTYPE type; // 消息类型
	public long msgId; // 消息ID
	public long sendTime; // 发送时间
	public IdInfo fromId; // 发送消息的ID
	public IdInfo toId; // 发给谁的消息ID
	public long groupId; // 帮会ID
	public int msgFlags; // 消息相关的标记
	public int expireTimeLen; // 消息有效期限

	public static final long serialVersionUID = 995662788L;
}
