/*
 * Shows a one-time consent dialog over a host activity and remembers acceptance in the app's
 * private preferences. checkPermit first reads the stored flag. If the flag is unset, it inflates
 * the consent layout, turns the links in two text views into colored, underline-free spans through
 * gatherLinksForText, and shows the dialog. The spans route clicks to a listener that opens one of
 * two raw agreement texts, chosen by the link's suffix. Tapping the agree view stores the flag, so
 * later calls return false without showing anything; cancelling the dialog finishes the host.
 */
package com.zz.sdk2.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.Eula;
import com.zz.sdk2.R;

public class LoginPermitDialg {

    /**
     * Clickable span that keeps its link target string and hands both drawing and clicks to its
     * listener, so the listener alone decides color, underline and click action.
     */
    public static class NoLineClickSpan extends ClickableSpan {
        public static interface IOnTextClickListener {
            void onTextClick(View widget, String text);
            void setDrawState(TextPaint ds);
        }

        private String text;
        private IOnTextClickListener listener;

        public NoLineClickSpan(String text, IOnTextClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            listener.setDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            listener.onTextClick(widget, text);
        }
    }

    /**
     * Combines the span callbacks with View.OnClickListener so one anonymous object can serve as
     * both.
     */
    public static interface HyperLinkedListener extends NoLineClickSpan.IOnTextClickListener, View.OnClickListener {}

    /**
     * Rewrites tv's text so each URLSpan range carries a NoLineClickSpan holding that URL instead;
     * text that is not Spanned or has no URLSpan is left untouched. Because every span is cleared
     * first, any other styling on the text is dropped as well.
     */
    public static void gatherLinksForText(NoLineClickSpan.IOnTextClickListener listener, TextView tv) {
        CharSequence text = tv.getText();
        if (text instanceof Spanned) {
            Spanned sp = (Spanned) tv.getText();
            // Start and end offsets are read from the original sp, so they stay valid after the
            // builder's own spans are cleared.
            URLSpan[] urls = sp.getSpans(0, text.length(), URLSpan.class);
            if (urls.length > 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(sp);
                style.clearSpans(); // should clear old spans
                for (URLSpan url : urls) {
                    ClickableSpan clickableSpan = new NoLineClickSpan(url.getURL(), listener);
                    style.setSpan(clickableSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv.setText(style);
                // Without LinkMovementMethod the TextView does not deliver touches to
                // ClickableSpans, so the links would not respond.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    static final String K_CMGE_LOGIN_PERMIT_FLAG = "cmge_login_permit_flag";

    /**
     * Reads the acceptance flag from the preferences file named after the package; the flag
     * defaults to false when it was never written.
     */
    private static boolean checkStatus(Activity context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean(K_CMGE_LOGIN_PERMIT_FLAG, false);
    }

    private static void markStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before the dialog closes.
        sp.edit().putBoolean(K_CMGE_LOGIN_PERMIT_FLAG, true).commit();
    }

    /**
     * Returns false when consent was already given; otherwise shows the dialog and returns true at
     * once, without waiting for the user's choice.
     */
    public static boolean checkPermit(final Activity host) {
        if (checkStatus(host)) {
            return false;
        }

        HyperLinkedListener listener = new HyperLinkedListener() {

             @Override
             public void setDrawState(TextPaint ds) {
                 ds.setColor(ds.linkColor);
                 ds.setUnderlineText(false);
             }

            @Override
            public void onTextClick(View widget, String text) {
                // Links are matched only by the end of their URL; a link ending in neither suffix
                // does nothing.
                if (text.endsWith("game")) {
                    Eula.show(host, null, R.raw.protocol_game);
                } else if (text.endsWith("persion")) {
                    Eula.show(host, null, R.raw.protocol);
                }
            }

            @Override
            public void onClick(View view) {
            }
        };

        LayoutInflater inflaterDl = LayoutInflater.from(host);
        View layout = inflaterDl.inflate(R.layout.com_zzsdk2_permit, null);
        gatherLinksForText(listener, (TextView) layout.findViewById(R.id.com_zzsdk2_login_permit_cb_game));
        gatherLinksForText(listener, (TextView) layout.findViewById(R.id.com_zzsdk2_login_permit_cb_personal));
        final Dialog dialog = new AlertDialog.Builder(host).create();
        // The content view is replaced after show() because AlertDialog installs its own layout
        // when it is first shown, which would overwrite a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);

        // Cancelling the dialog, for example with back, dismisses it and also closes the host
        // activity, so declining leaves no way into the host.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

    		@Override
    		public void onCancel(DialogInterface dialogInterface) {
    			dialogInterface.dismiss();
                host.finish();
    		}
    	});

        layout.findViewById(R.id.com_zzsdk2_login_permit_agree_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markStatus(host);
                dialog.dismiss();
            }
        });

        return true;
    }
}
