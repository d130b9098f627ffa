/*
 * Carries one relation update: an operation type, flags, requester and responder IDs and an extra
 * string. It marshals these five fields in a fixed order through BasicStream or the public stream
 * API, and equals and hashCode cover the same five fields.
 */
package ZXIN;

/**
 * <P>
 * 关系更新协议
 */
public class RelationInfoMsg implements Cloneable, java.io.Serializable {

	/**
	 * strGameId starts as an empty string and fromId and toId start at 0, but type stays null and
	 * must be set before writing.
	 */
	public RelationInfoMsg() {
		flags = 0;
		strGameId = "";
	}

	public RelationInfoMsg(final RelationMsgType type, // 操作类型
			final int flags, // 和具体的操作有关
			final long fromId, // 请求方ID
			final long toId, // 响应方ID
			final String strGameId) {
		this.type = type;
		this.flags = flags;
		this.fromId = fromId;
		this.toId = toId;
		this.strGameId = strGameId;
	}

	@Override
	public boolean equals(final java.lang.Object rhs) {
		if (this == rhs) {
			return true;
		}
		RelationInfoMsg _r = null;
		if (rhs instanceof RelationInfoMsg) {
			_r = (RelationInfoMsg) rhs;
		}

		if (_r != null) {
			if (type != _r.type && (type == null || _r.type == null || !type.equals(_r.type))) {
				return false;
			}
			if (flags != _r.flags) {
				return false;
			}
			if (fromId != _r.fromId) {
				return false;
			}
			if (toId != _r.toId) {
				return false;
			}
			// Strings are compared by content, and two nulls are treated as equal.
			if (strGameId != _r.strGameId && (strGameId == null || _r.strGameId == null || !strGameId.equals(_r.strGameId))) {
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		int __h = 5381;
		__h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::RelationInfoMsg");
		__h = IceInternal.HashUtil.hashAdd(__h, type);
		__h = IceInternal.HashUtil.hashAdd(__h, flags);
		__h = IceInternal.HashUtil.hashAdd(__h, fromId);
		__h = IceInternal.HashUtil.hashAdd(__h, toId);
		__h = IceInternal.HashUtil.hashAdd(__h, strGameId);
		return __h;
	}

	@Override
	public java.lang.Object clone() {
		java.lang.Object o = null;
		try {
			// Object.clone copies fields directly; apart from type, the fields are primitives or
			// an immutable String, so for those the copy is independent.
			o = super.clone();
		} catch (final CloneNotSupportedException ex) {
			assert false; // 不应该发生
		}
		return o;
	}

	/**
	 * The write order is the wire format; __read and ice_read take type, flags, fromId, toId and
	 * strGameId in exactly this sequence.
	 */
	public void __write(final IceInternal.BasicStream __os) {
		type.__write(__os);
		__os.writeInt(flags);
		__os.writeLong(fromId);
		__os.writeLong(toId);
		__os.writeString(strGameId);
	}

	public void __read(final IceInternal.BasicStream __is) {
		type = RelationMsgType.__read(__is);
		flags = __is.readInt();
		fromId = __is.readLong();
		toId = __is.readLong();
		strGameId = __is.readString();
	}

	public void ice_write(final Ice.OutputStream __outS) {
		type.ice_write(__outS);
		__outS.writeInt(flags);
		__outS.writeLong(fromId);
		__outS.writeLong(toId);
		__outS.writeString(strGameId);
	}

	public void ice_read(final Ice.InputStream __inS) {
		type = RelationMsgType.ice_read(__inS);
		flags = __inS.readInt();
		fromId = __inS.readLong();
		toId = __inS.readLong();
		strGameId = __inS.readString();
	}

	public RelationMsgType type; // 操作类型
	public int flags; // 和具体的操作有关
	public long fromId; // 请求方ID
	public long toId; // 响应方ID
	public String strGameId; // 扩展字符串ID或者字符串值

	public static final long serialVersionUID = -26907612L;
}
