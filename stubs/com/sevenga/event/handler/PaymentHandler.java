package com.sevenga.event.handler;

import com.sevenga.event.PaymentEvent;

/** Stand-in for the Sevenga SDK's payment callback. */
public abstract class PaymentHandler {
	protected abstract void onPaymentSuccess(PaymentEvent event);
	protected abstract void onPaymentFailed();
	protected abstract void onUserCancel();
	protected abstract void onServerError();
	protected abstract void onUserTokenUnavailable();

	/** Answers a payment that was not paid. */
	public final void unpaid() {
		onPaymentFailed();
	}
}
