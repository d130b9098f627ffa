/*
 * Lists the relation-list command codes with fixed wire numbers and converts them to and from Ice
 * streams. Decoding looks up the number through valueOf(int) and then __validate, so any number
 * not listed raises Ice.MarshalException.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OutputStream;

import IceInternal.BasicStream;

public enum RelationListCmd implements java.io.Serializable {

	/**
	 * The numbers are sparse and grouped by tens, which leaves gaps such as 5 to 10 that valueOf
	 * rejects.
	 */
	CMDCSInviteFriend(1),

	CMDCSRefuseFriend(2),

	CMDCSDoAddFriend(3),

	CMDCSDelFriend(4),

	CMDCSAddRvsFriend(11),

	CMDCSDelRvsFriend(12),

	CMDCSQueryRvsFriend(13),

	CMDCSAdd2BlackList(21),

	CMDCSDelFromBlackList(22),

	CMDCSAddFriendGroup(31),

	CMDCSDelFriendGroup(32),

	CMDCSRenameFriendGroup(33),

	CMDCSReameFriendAlias(41),

	CMDCSChangeFriendGroup(42),

	CMDCSQueryRelationList(100),

	/**
	 * Each CMDCS constant has a CMDSC counterpart whose value is exactly 1000 higher, for example
	 * CMDCSDelFriend 4 and CMDSCDelFriend 1004, or CMDCSQueryRelationList 100 and
	 * CMDSCQueryRelationList 1100.
	 */
	CMDSCInviteFriend(1001),

	CMDSCRefuseFriend(1002),

	CMDSCDoAddFriend(1003),

	CMDSCDelFriend(1004),

	CMDSCAddRvsFriend(1011),

	CMDSCDelRvsFriend(1012),

	CMDSCQueryRvsFriend(1013),

	CMDSCAdd2BlackList(1021),

	CMDSCDelFromBlackList(1022),

	CMDSCAddFriendGroup(1031),

	CMDSCDelFriendGroup(1032),

	CMDSCRenameFriendGroup(1033),

	CMDSCReameFriendAlias(1041),

	CMDSCChangeFriendGroup(1042),

	CMDSCQueryRelationList(1100);

	public int value() {
		return __value;
	}

	/**
	 * Returns null rather than throwing for an unlisted number such as 5 or 1005; it overloads the
	 * implicit valueOf(String) by taking the wire number.
	 */
	public static RelationListCmd valueOf(final int __v) {
		RelationListCmd __e;
		switch (__v) {
		case 1:
			__e = CMDCSInviteFriend;
			break;
		case 2:
			__e = CMDCSRefuseFriend;
			break;
		case 3:
			__e = CMDCSDoAddFriend;
			break;
		case 4:
			__e = CMDCSDelFriend;
			break;
		case 11:
			__e = CMDCSAddRvsFriend;
			break;
		case 12:
			__e = CMDCSDelRvsFriend;
			break;
		case 13:
			__e = CMDCSQueryRvsFriend;
			break;
		case 21:
			__e = CMDCSAdd2BlackList;
			break;
		case 22:
			__e = CMDCSDelFromBlackList;
			break;
		case 31:
			__e = CMDCSAddFriendGroup;
			break;
		case 32:
			__e = CMDCSDelFriendGroup;
			break;
		case 33:
			__e = CMDCSRenameFriendGroup;
			break;
		case 41:
			__e = CMDCSReameFriendAlias;
			break;
		case 42:
			__e = CMDCSChangeFriendGroup;
			break;
		case 100:
			__e = CMDCSQueryRelationList;
			break;
		case 1001:
			__e = CMDSCInviteFriend;
			break;
		case 1002:
			__e = CMDSCRefuseFriend;
			break;
		case 1003:
			__e = CMDSCDoAddFriend;
			break;
		case 1004:
			__e = CMDSCDelFriend;
			break;
		case 1011:
			__e = CMDSCAddRvsFriend;
			break;
		case 1012:
			__e = CMDSCDelRvsFriend;
			break;
		case 1013:
			__e = CMDSCQueryRvsFriend;
			break;
		case 1021:
			__e = CMDSCAdd2BlackList;
			break;
		case 1022:
			__e = CMDSCDelFromBlackList;
			break;
		case 1031:
			__e = CMDSCAddFriendGroup;
			break;
		case 1032:
			__e = CMDSCDelFriendGroup;
			break;
		case 1033:
			__e = CMDSCRenameFriendGroup;
			break;
		case 1041:
			__e = CMDSCReameFriendAlias;
			break;
		case 1042:
			__e = CMDSCChangeFriendGroup;
			break;
		case 1100:
			__e = CMDSCQueryRelationList;
			break;
		default:
			__e = null;
			break;
		}
		return __e;
	}

	private RelationListCmd(final int __v) {
		__value = __v;
	}

	public void __write(final BasicStream __os) {
		// 1100 is the largest enumerator value, and the stream sizes the encoding from it, so
		// under the 1.0 encoding these values take two bytes instead of one. A constant above 1100
		// would require raising this bound in all four stream methods.
		__os.writeEnum(value(), 1100);
	}

	public static RelationListCmd __read(final BasicStream __is) {
		final int __v = __is.readEnum(1100);
		return __validate(__v);
	}

	public void ice_write(final OutputStream __outS) {
		__outS.writeEnum(value(), 1100);
	}

	public static RelationListCmd ice_read(final InputStream __inS) {
		final int __v = __inS.readEnum(1100);
		return __validate(__v);
	}

	/**
	 * Both read paths share this check, so an out-of-range number such as 5 fails with "enumerator
	 * value 5 is out of range".
	 */
	private static RelationListCmd __validate(final int __v) {
		final RelationListCmd __e = valueOf(__v);
		if (__e == null) {
			throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
		}
		return __e;
	}

	private final int __value;
}
