/*
 * Loads a payment page in a full-size WebView dialog and watches every address it goes to.
 * shouldOverrideUrlLoading and onPageStarted both pass each address to check, which compares it
 * with the success and failure prefixes and, on a match, stops the page and calls complete.
 * complete reports at most one result per dialog, so a redirect seen by both callbacks, a later
 * load error or a cancel after the outcome never sends a second report. When a listener is set the
 * dialog is left open for it to close; without one, complete dismisses the dialog itself.
 */
package com.zz.sdk2.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zz.sdk2.R;

/**
 * Shows a payment site in a dialog until it reaches the success or the failure address. The
 * result goes to the listener once: "code" is "success", or "error" tells what went wrong.
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		public void onComplete(Bundle values, Throwable error);
	}

	private final String mUrl, mUrlSuccess, mUrlFailed;
	private OnCompleteListener mListener;
	/**
	 * Set by the first call of complete; all later calls return early.
	 */
	private boolean mCompleted;

	/**
	 * @param successUrl the address that the site leads to when the payment is made
	 * @param failedUrl the address it leads to when it is not; may be null
	 */
	public WebDialog(Activity activity, String url, String successUrl, String failedUrl) {
		super(activity);
		mUrl = url;
		mUrlSuccess = successUrl;
		mUrlFailed = failedUrl;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView web = new WebView(getContext());
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading a success or failure address.
				return check(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (check(url)) {
					// Stops loads that bypass shouldOverrideUrlLoading, such as server redirects,
					// once they reach a final address.
					view.stopLoading();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error reports a null code with the WebView's description as the error.
				complete(null, description);
			}
		});
		setContentView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Backing out of the dialog counts as a failed payment, with a null code and the
				// payment error text.
				complete(null, getContext().getString(R.string.com_zzsdk2_recharge_err_pay));
			}
		});
		web.loadUrl(mUrl);
	}

	/** @return true if the address ends the payment */
	private boolean check(String url) {
		// Matching is by prefix, so a success address that carries query parameters still counts;
		// the success prefix is tested first.
		if (mUrlSuccess != null && url.startsWith(mUrlSuccess)) {
			complete("success", null);
			return true;
		}
		if (mUrlFailed != null && url.startsWith(mUrlFailed)) {
			complete("failed", getContext().getString(R.string.com_zzsdk2_recharge_err_pay));
			return true;
		}
		return false;
	}

	private void complete(String code, String error) {
		if (mCompleted) {
			return;
		}
		mCompleted = true;
		Bundle values = new Bundle();
		values.putString("code", code);
		values.putString("error", error);
		if (mListener != null) {
			// The error argument is always null here; the failure text travels in the "error"
			// entry of the bundle.
			mListener.onComplete(values, null);
		} else {
			dismiss();
		}
	}
}
