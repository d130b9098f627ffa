/*
 * Helpers for wait dialogs and for keeping an AlertDialog open after a button click.
 */
package com.zz.sdk2.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zz.sdk2.R;

import java.lang.reflect.Field;

public class DialogUtil {

	/**
	 * Shows an indeterminate wait dialog; it can be cancelled only when a listener is given.
	 */
	public static Dialog showWaitDialog(Activity activity, DialogInterface.OnCancelListener listener) {
		// The message is the SDK's wait string.
		return showWaitDialog(activity, listener, activity.getString(R.string.com_zzsdk2_wait));
	}

	public static Dialog showWaitDialog(Activity activity, DialogInterface.OnCancelListener listener,
			String msg) {
		// Indeterminate, with no title; cancelable only when a listener is given.
		return ProgressDialog.show(activity, null, msg, true, listener != null, listener);
	}

	/**
	 * Decides whether a button of an AlertDialog may close it: false keeps the dialog open after
	 * the click, true lets it close.
	 */
	public static void keepDialog(DialogInterface dialog, boolean close) {
		// Writes Dialog's private field mShowing by reflection; if that fails, only a log line is
		// written and the dialog behaves as usual.
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
		} catch (Exception e) {
			Logger.e("keepDialog: " + e);
		}
	}
}
