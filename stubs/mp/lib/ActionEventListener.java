/* Stand-in (see Logger): what the library's payment page tells its activity. */
package mp.lib;

import com.braintreegateway.encryption.Braintree;

import mp.lib.model.Action;

public interface ActionEventListener {
	/** An action chosen on the payment page, a payment or another. */
	void onAction(Action action);

	/** An "obbelia:" event (a dialog, restart, finish) or a web address to open. */
	void onEvent(String event);

	/** The card encryption of the service, or null when it has none. */
	Braintree getBraintree();
}
