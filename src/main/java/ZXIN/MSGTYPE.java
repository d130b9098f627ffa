/*
 * Enumerates message types with fixed wire values 1 to 7 and converts them to and from Ice
 * streams. Both read paths go through valueOf(int) and then __validate, so an unknown number
 * becomes an Ice.MarshalException rather than a null enumerator.
 */
package ZXIN;

import Ice.InputStream;
import Ice.OutputStream;

import IceInternal.BasicStream;

/**
 * <P>
 * 消息类型
 */

public enum MSGTYPE implements java.io.Serializable {

	MSGSTRING(1),

	MSGSTREAM(2),

	MSGGRPNTF(3),

	MSGSYSNTF(4),

	MSGDNMCNTF(5),

	MSGNETFRIENDNTF(6),

	MSGUISNTF(7);

	public int value() {
		return __value;
	}

	/**
	 * Overloads the implicit valueOf(String) by taking the wire number, and returns null instead
	 * of throwing for numbers outside 1 to 7.
	 */
	public static MSGTYPE valueOf(final int __v) {
		MSGTYPE __e;
		switch (__v) {
		case 1:
			__e = MSGSTRING;
			break;
		case 2:
			__e = MSGSTREAM;
			break;
		case 3:
			__e = MSGGRPNTF;
			break;
		case 4:
			__e = MSGSYSNTF;
			break;
		case 5:
			__e = MSGDNMCNTF;
			break;
		case 6:
			__e = MSGNETFRIENDNTF;
			break;
		case 7:
			__e = MSGUISNTF;
			break;
		default:
			__e = null;
			break;
		}
		return __e;
	}

	private MSGTYPE(final int __v) {
		__value = __v;
	}

	public void __write(final BasicStream __os) {
		// 7 is the largest enumerator value, and the stream sizes the encoding from it, so all
		// four stream methods must pass the same bound.
		__os.writeEnum(value(), 7);
	}

	public static MSGTYPE __read(final BasicStream __is) {
		final int __v = __is.readEnum(7);
		return __validate(__v);
	}

	public void ice_write(final OutputStream __outS) {
		__outS.writeEnum(value(), 7);
	}

	public static MSGTYPE ice_read(final InputStream __inS) {
		final int __v = __inS.readEnum(7);
		return __validate(__v);
	}

	private static MSGTYPE __validate(final int __v) {
		final MSGTYPE __e = valueOf(__v);
		if (__e == null) {
			throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
		}
		return __e;
	}

	private final int __value;
}
