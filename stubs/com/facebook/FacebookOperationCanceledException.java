/* Stand-in for the Facebook SDK's exception of a cancelled sign-in. */
package com.facebook;

/**
 * This stub extends RuntimeException directly, while the SDK's class extends FacebookException.
 */
public class FacebookOperationCanceledException extends RuntimeException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
