/*
 * Stand-in for the obbelia payment library's request (a billing service; see MpActivity): what is
 * to be paid, for which service, handed to the payment activity in an Intent.
 */
package obbelia;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {
	static final String EXTRA_DISPLAY = "obbelia.display", EXTRA_SERVICE_ID = "obbelia.service_id",
			EXTRA_APP_SECRET = "obbelia.app_secret", EXTRA_PRODUCT_NAME = "obbelia.product_name",
			EXTRA_CONSUMABLE = "obbelia.consumable";

	private final String mDisplay, mServiceId, mAppSecret, mProductName;
	private final boolean mConsumable;

	PaymentRequest(String display, String serviceId, String appSecret, String productName, boolean consumable) {
		mDisplay = display;
		mServiceId = serviceId;
		mAppSecret = appSecret;
		mProductName = productName;
		mConsumable = consumable;
	}

	public Intent toIntent(Context context) {
		return new Intent(context, MpActivity.class).putExtra(EXTRA_DISPLAY, mDisplay)
				.putExtra(EXTRA_SERVICE_ID, mServiceId).putExtra(EXTRA_APP_SECRET, mAppSecret)
				.putExtra(EXTRA_PRODUCT_NAME, mProductName).putExtra(EXTRA_CONSUMABLE, mConsumable);
	}

	public static class PaymentRequestBuilder {
		private String mDisplay, mServiceId, mAppSecret, mProductName;
		private boolean mConsumable;

		public PaymentRequestBuilder setDisplayString(String display) {
			mDisplay = display;
			return this;
		}

		public PaymentRequestBuilder setService(String serviceId, String appSecret) {
			mServiceId = serviceId;
			mAppSecret = appSecret;
			return this;
		}

		public PaymentRequestBuilder setProductName(String productName) {
			mProductName = productName;
			return this;
		}

		public PaymentRequestBuilder setConsumable(boolean consumable) {
			mConsumable = consumable;
			return this;
		}

		public PaymentRequest build() {
			if (mServiceId == null || mAppSecret == null) {
				throw new IllegalArgumentException("service id and app secret are needed");
			}
			return new PaymentRequest(mDisplay, mServiceId, mAppSecret, mProductName, mConsumable);
		}
	}
}
