/* Stand-in for the obbelia payment library's response (see MpActivity): the result Intent's data. */
package obbelia;

import android.content.Intent;

public class PaymentResponse {
	public static final int BILLING_STATUS_PENDING = 1, BILLING_STATUS_BILLED = 2, BILLING_STATUS_FAILED = 3;

	static final String EXTRA_BILLING_STATUS = "obbelia.billing_status", EXTRA_CREDIT_AMOUNT = "obbelia.credit_amount",
			EXTRA_CREDIT_NAME = "obbelia.credit_name", EXTRA_MESSAGE_ID = "obbelia.message_id",
			EXTRA_PAYMENT_CODE = "obbelia.payment_code", EXTRA_PRICE_AMOUNT = "obbelia.price_amount",
			EXTRA_PRICE_CURRENCY = "obbelia.price_currency", EXTRA_USER_ID = "obbelia.user_id";

	private final Intent mData;

	public PaymentResponse(Intent data) {
		mData = data;
	}

	public int getBillingStatus() {
		return mData.getIntExtra(EXTRA_BILLING_STATUS, BILLING_STATUS_FAILED);
	}

	public String getCreditAmount() {
		return mData.getStringExtra(EXTRA_CREDIT_AMOUNT);
	}

	public String getCreditName() {
		return mData.getStringExtra(EXTRA_CREDIT_NAME);
	}

	public String getMessageId() {
		return mData.getStringExtra(EXTRA_MESSAGE_ID);
	}

	public String getPaymentCode() {
		return mData.getStringExtra(EXTRA_PAYMENT_CODE);
	}

	public String getPriceAmount() {
		return mData.getStringExtra(EXTRA_PRICE_AMOUNT);
	}

	public String getPriceCurrency() {
		return mData.getStringExtra(EXTRA_PRICE_CURRENCY);
	}

	public String getProductName() {
		return mData.getStringExtra(PaymentRequest.EXTRA_PRODUCT_NAME);
	}

	public String getServiceId() {
		return mData.getStringExtra(PaymentRequest.EXTRA_SERVICE_ID);
	}

	public String getUserId() {
		return mData.getStringExtra(EXTRA_USER_ID);
	}
}
