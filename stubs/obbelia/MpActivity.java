/*
 * Stand-in for the obbelia payment library's payment activity, a billing service. It answers the
 * request it is started with at once and finishes with that answer: billing status failed (not
 * paid), unless a test's own call to setNextBillingStatus gave the status of the next payment.
 */
package obbelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MpActivity extends Activity {

	private static int sNextStatus = PaymentResponse.BILLING_STATUS_FAILED;
	private static int sLastMessage;

	/** A test's own call: the billing status that the next payment ends with. */
	public static synchronized void setNextBillingStatus(int status) {
		sNextStatus = status;
	}

	/** The answer, handed back by {@link #finishWith(Intent)}. */
	Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		int status, message;
		synchronized (MpActivity.class) {
			status = sNextStatus;
			message = ++sLastMessage;
			sNextStatus = PaymentResponse.BILLING_STATUS_FAILED;
		}
		result = new Intent().putExtra(PaymentResponse.EXTRA_BILLING_STATUS, status)
				.putExtra(PaymentResponse.EXTRA_MESSAGE_ID, String.valueOf(message))
				.putExtra(PaymentRequest.EXTRA_SERVICE_ID, request.getStringExtra(PaymentRequest.EXTRA_SERVICE_ID))
				.putExtra(PaymentRequest.EXTRA_PRODUCT_NAME, request.getStringExtra(PaymentRequest.EXTRA_PRODUCT_NAME));
		finishWith(result);
	}

	void finishWith(Intent result) {
		setResult(RESULT_OK, result);
		finish();
	}
}
