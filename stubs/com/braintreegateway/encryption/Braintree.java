/*
 * Stand-in for Braintree's client-side encryption (an encryption service's client, not served by
 * Maven Central): it takes the service's public RSA key (Base64 of its X.509 form) and refuses a
 * key that is not one.
 */
package com.braintreegateway.encryption;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

public class Braintree {
	public Braintree(String publicKey) {
		try {
			KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("not an RSA public key", e);
		}
	}
}
