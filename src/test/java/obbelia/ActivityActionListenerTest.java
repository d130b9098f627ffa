/*
 * Builds an MpActivity from a PaymentRequest's Intent. It checks that the activity shows a
 * ProgressDialog as dialog 0 and finishes with RESULT_OK, a failed billing status and the
 * request's product name. It also checks that a link with the obbelia:dialog/terms scheme opens an
 * AlertDialog titled Terms.
 */
package obbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityActionListenerTest {

	@Test
	public void paymentShowsItsDialogAndTheTermsLinkOpensTheTerms() {
		PaymentRequest request = new PaymentRequest.PaymentRequestBuilder().setService("s1", "secret")
				.setProductName("order-7").build();
		MpActivity pay = Robolectric
				.buildActivity(MpActivity.class, request.toIntent(RuntimeEnvironment.getApplication())).setup().get();

		assertTrue(shadowOf(pay).getDialogById(0) instanceof ProgressDialog);
		// RESULT_OK is set even though billing failed; the outcome has to be read from
		// PaymentResponse.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		PaymentResponse response = new PaymentResponse(shadowOf(pay).getResultIntent());
		assertEquals(PaymentResponse.BILLING_STATUS_FAILED, response.getBillingStatus());
		assertEquals("order-7", response.getProductName());

		WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		// The link goes straight to the page's WebViewClient, which must show the terms as a
		// dialog rather than load a page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obbelia:dialog/terms");
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertEquals("Terms", shadowOf(terms).getTitle());
	}
}
