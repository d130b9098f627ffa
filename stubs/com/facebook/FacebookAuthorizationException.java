/* Stand-in for the Facebook SDK's exception of a refused sign-in. */
package com.facebook;

/**
 * This stub extends RuntimeException directly, while the SDK's class extends FacebookException, so
 * a catch of FacebookException misses it here.
 */
public class FacebookAuthorizationException extends RuntimeException {

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
