/* Stand-in (see mp.lib.Logger): the action that pays for the requested product. */
package mp.lib.model;

public class PaymentAction extends Action {
	public PaymentAction() {
		super("payment");
	}
}
