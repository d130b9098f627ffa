/*
 * Three outcomes of an authorization attempt, each with its own callback: the account info, an
 * error text, or nothing for a cancel.
 */
package com.alnevio.online.interfaces;

import com.alnevio.online.domain.SNSInfo;

/**
 * Result of authorizing a social network account.
 */
public interface OnSNSAuthorizeListener {
	public void onComplete(SNSInfo snsInfo);

	public void onError(String error);

	public void onCancel();
}
