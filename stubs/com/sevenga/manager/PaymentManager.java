package com.sevenga.manager;

import android.app.Activity;
import android.util.Log;

import com.sevenga.event.handler.PaymentHandler;

/** Stand-in for the Sevenga SDK's billing: every payment answers unpaid. */
public class PaymentManager {

	public static class PaymentRequest {
		private String gameExtra, productId, productName, serverId, currency;
		private float amount;

		public void setGameExtra(String gameExtra) { this.gameExtra = gameExtra; }
		public void setProductId(String productId) { this.productId = productId; }
		public void setProductName(String productName) { this.productName = productName; }
		public void setAmount(float amount) { this.amount = amount; }
		public void setServerId(String serverId) { this.serverId = serverId; }
		public void setCurrency(String currency) { this.currency = currency; }

		public String toString() {
			return productId + " (" + productName + ") " + amount + " " + currency + " server=" + serverId + " extra=" + gameExtra;
		}
	}

	public void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler) {
		Log.i("Sevenga", "purchase " + request + ": unpaid");
		handler.unpaid();
	}
}
