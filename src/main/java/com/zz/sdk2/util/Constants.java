/*
 * Holds the base addresses of the SDK's server and the action paths that ConnectionUtil appends to
 * each of them.
 */
package com.zz.sdk2.util;

/**
 * The SDK's server: its addresses and the actions it serves.
 */
public class Constants {

	/**
	 * Empty until setUrlServer succeeds, so requests before that reach no server.
	 */
	private static String[] sUrlServer = new String[0];

	/**
	 * @param urls base addresses of the server, tried in this order
	 * @return false if no address is given
	 */
	public static boolean setUrlServer(String[] urls) {
		if (urls == null || urls.length == 0) {
			return false;
		}
		// A copy, so later changes to the caller's array do not affect it.
		sUrlServer = urls.clone();
		return true;
	}

	static String[] getUrlServer() {
		// The stored array itself, not a copy.
		return sUrlServer;
	}

	/** Actions of the server, each the path under a base address. */
	public static enum URL {
		LOGIN("user/login"),
		REGISTER("user/register"),
		QUICK_LOGIN("user/quick"),
		FACEBOOK_LOGIN("user/facebook"),
		MODIFY_PASSWORD("user/password"),

		GET_PAYMENT_LIST("pay/list"),
		GET_PROP_PAYMENT_LIST("pay/prop"),

		GET_GL_ORDER("pay/order/google"),
		GET_TW_ORDER("pay/order/twmobile"),
		GET_FAREASTONE_RECORD("pay/order/fareastone"),
		GET_GASH_ORDER("pay/order/gash"),
		GET_MOL_ORDER("pay/order/mol"),
		GET_MOL2_ORDER("pay/order/mol2"),
		GET_MYCARD_ORDER("pay/order/mycard"),
		GET_OBBELIA_RECORD("pay/order/obbelia"),
		FEEDBACK_GL_RECORD("pay/feedback/google"),
		FEEDBACK_TW_RECORD("pay/feedback/twmobile"),
		FEEDBACK_FAREASTONE_RECORD("pay/feedback/fareastone");

		/**
		 * The part after the base address, e.g. "pay/list".
		 */
		public final String path;

		private URL(String path) {
			this.path = path;
		}
	}
}
