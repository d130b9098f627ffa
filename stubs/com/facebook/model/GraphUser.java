/* Stand-in for the Facebook SDK's user (a sign-in service, not rebuilt here). */
package com.facebook.model;

public interface GraphUser {

	/**
	 * The SDK's GraphUser also gives name and profile fields, but this stub gives only the id.
	 */
	String getId();
}
