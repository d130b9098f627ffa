/*
 * Watches links inside an activity's WebView and opens the terms dialog in place of loading the
 * terms command URL, as ActivityActionListener does for the matching event, and leaves every other
 * URL to the WebView.
 */
package obbelia;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mp.lib.Logger;

class TermsWebViewClient extends WebViewClient
{
    final MpActivity activity;

    TermsWebViewClient(MpActivity activity)
    {
        this.activity = activity;
    }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Logger.log.debug("Url: " + url);
            if (url.equalsIgnoreCase("obbelia:dialog/terms"))
            {
                Dialog dialog = activity.createDialog(-1);
                dialog.setOnKeyListener(MpActivity.keyListener);
                dialog.show();
                // Returning true stops the WebView from trying to load the custom command as a
                // page.
                return true;
            }
            // Returning false lets the WebView load every other URL itself.
            return false;
        }
}
