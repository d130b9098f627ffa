/* Stand-in (see mp.lib.Logger): a payment service's details from the payment provider's server. */
package mp.lib.model;

public interface ServiceInfo {
	/** The service's key for card encryption, or null. */
	String getEncryptionKey();
}
