/*
 * Bridges library callbacks to MpActivity. Payment actions open dialog 0 and go to the activity's
 * handler together with its result and callback; other actions clear dialog 1 first. String events
 * are matched case-insensitively against fixed "obbelia:" commands that show, rebuild or remove
 * activity dialogs, restart the activity, or finish it. Any http or https address opens in an
 * external viewer. getBraintree builds an encryption helper from the activity's service info when
 * a key is present.
 */
package obbelia;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.braintreegateway.encryption.Braintree;

import mp.lib.ActionEventListener;
import mp.lib.Logger;
import mp.lib.model.Action;
import mp.lib.model.PaymentAction;

/**
 * Routes library actions and "obbelia:" events to the activity's dialogs and handlers.
 */
class ActivityActionListener implements ActionEventListener
{
    final MpActivity activity;

    ActivityActionListener(MpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction(Action action)
    {
        Logger.log.debug("Action: " + action.getName());
        if (action instanceof PaymentAction)
        {
            activity.showDialog(0);
            activity.actionHandler.handle((PaymentAction) action, activity.result, activity.callback);
        }
        else
        {
            activity.removeDialog(1);
            activity.actionHandler.handle(action);
        }
    }

    @Override
    public void onEvent(String event)
    {
        Logger.log.debug("Event: " + event);
        if (event.equalsIgnoreCase("obbelia:dialog/terms"))
        {
            // The terms dialog is built with createDialog rather than showDialog, so the activity
            // neither manages nor restores it, and the shared key listener has to be attached by
            // hand.
            Dialog dialog = activity.createDialog(-1);
            dialog.setOnKeyListener(MpActivity.keyListener);
            dialog.show();
        }
        else if (event.equalsIgnoreCase("obbelia:dialog/help"))
        {
            activity.showDialog(4);
        }
        else if (event.equalsIgnoreCase("obbelia:dialog/action"))
        {
            // Removing before showing discards the cached dialog, so it is created afresh instead
            // of reusing the old instance.
            activity.removeDialog(1);
            activity.showDialog(1);
        }
        else if (event.equalsIgnoreCase("obbelia:dialog/restart"))
        {
            activity.removeDialog(1);
            activity.restart();
        }
        else if (event.equalsIgnoreCase("obbelia:finish"))
        {
            activity.finishWith(activity.result);
        }
        else if (event.equalsIgnoreCase("obbelia:dialog/state"))
        {
            activity.showDialog(16);
        }
        else if (event.indexOf("http://") == 0 || event.indexOf("https://") == 0)
        {
            try
            {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event)));
            }
            catch (Exception e)
            {
                // A failing start, such as no installed app able to view the address, is logged
                // and swallowed.
                Logger.log.warn("Bad url", e);
            }
        }
    }

    @Override
    public Braintree getBraintree()
    {
        // Returns null when there is no service info or no key, or when the Braintree constructor
        // rejects the key.
        if (activity.serviceInfo != null && activity.serviceInfo.getEncryptionKey() != null)
        {
            try
            {
                return new Braintree(activity.serviceInfo.getEncryptionKey());
            }
            catch (Exception e)
            {
                Logger.log.warn("Bad key", e);
            }
        }
        return null;
    }

}
