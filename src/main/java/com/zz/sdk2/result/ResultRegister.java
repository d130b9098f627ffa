/*
 * Parsed as a login answer, since a new account is also logged in.
 */
package com.zz.sdk2.result;

/**
 * Register answer: code 2 is an account that is taken. A new account is logged in.
 */
public class ResultRegister extends ResultLogin {

	private static final long serialVersionUID = 5300918563171250427L;
}
