/*
 * Stand-in for the obbelia payment library's payment activity, a billing service. Its page holds
 * the terms link (through TermsWebViewClient); it pays at once through ActivityActionListener and
 * finishes with the answer: billing status failed (not paid), unless a test's own call to
 * setNextBillingStatus gave the status of the next payment.
 */
package obbelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import mp.lib.ActionEventListener;
import mp.lib.Logger;
import mp.lib.model.Action;
import mp.lib.model.PaymentAction;
import mp.lib.model.ServiceInfo;

public class MpActivity extends Activity {

	private static int sNextStatus = PaymentResponse.BILLING_STATUS_FAILED;
	private static int sLastMessage;

	/** A test's own call: the billing status that the next payment ends with. */
	public static synchronized void setNextBillingStatus(int status) {
		sNextStatus = status;
	}

	/** The library's handler of the page's actions: it bills a payment and reports its end. */
	static class ActionHandler {
		void handle(PaymentAction action, Intent result, ActionEventListener callback) {
			int status, message;
			synchronized (MpActivity.class) {
				status = sNextStatus;
				message = ++sLastMessage;
				sNextStatus = PaymentResponse.BILLING_STATUS_FAILED;
			}
			result.putExtra(PaymentResponse.EXTRA_BILLING_STATUS, status).putExtra(PaymentResponse.EXTRA_MESSAGE_ID,
					String.valueOf(message));
			callback.onEvent("obbelia:finish");
		}

		void handle(Action action) {
			Logger.log.debug("no other action here: " + action.getName());
		}
	}

	/** Back closes a dialog. */
	static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				dialog.dismiss();
				return true;
			}
			return false;
		}
	};

	final ActionHandler actionHandler = new ActionHandler();
	ActionEventListener callback;
	/** The service's details come from the payment provider's server, not rebuilt: none, so no card form. */
	ServiceInfo serviceInfo;

	/** The answer, handed back by {@link #finishWith(Intent)}. */
	Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		WebView page = new WebView(this);
		page.setWebViewClient(new TermsWebViewClient(this));
		page.loadData("<a href=\"obbelia:dialog/terms\">Terms</a>", "text/html", null);
		setContentView(page);
		result = new Intent().putExtra(PaymentRequest.EXTRA_SERVICE_ID, request.getStringExtra(PaymentRequest.EXTRA_SERVICE_ID))
				.putExtra(PaymentRequest.EXTRA_PRODUCT_NAME, request.getStringExtra(PaymentRequest.EXTRA_PRODUCT_NAME));
		callback = new ActivityActionListener(this);
		callback.onAction(new PaymentAction());
	}

	/** Dialog 0: the payment under way; -1: the terms. */
	Dialog createDialog(int id) {
		if (id == 0) {
			ProgressDialog d = new ProgressDialog(this);
			d.setMessage("Paying...");
			return d;
		} else if (id == -1) {
			return new AlertDialog.Builder(this).setTitle("Terms")
					.setMessage("The payment provider's terms of payment.").setPositiveButton(android.R.string.ok, null)
					.create();
		}
		return null;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(id);
	}

	/** Starts the payment over. */
	void restart() {
		recreate();
	}

	void finishWith(Intent result) {
		setResult(RESULT_OK, result);
		finish();
	}
}
