/*
 * Carries only the base fields; ModifyActivity reads codes 2 and -1.
 */
package com.zz.sdk2.result;

/**
 * Password change answer: code 2 is a wrong password, -1 an unknown account.
 */
public class ResultChangePwd extends BaseResult {

	private static final long serialVersionUID = -1870319538170734316L;
}
